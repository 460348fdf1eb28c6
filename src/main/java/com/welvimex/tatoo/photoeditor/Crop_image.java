/*
 * Loads the photo at Utility_ex.path, turns it upright by the angle
 * TatooEditorActivity.getImageOrientation reads from it, and shows it in the crop view. The crop
 * button puts the framed part in Utility_ex.croppedBitmap, starts the editor and finishes, so back
 * from the editor does not come here.
 */
package com.welvimex.tatoo.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvimex.crop.view.CropImageView;
import com.welvimex.crop.view.Utility_ex;

public class Crop_image extends Activity {

	public static final String IMAGE_PATH = "image_path";

	CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		cropView = (CropImageView) findViewById(R.id.crop_view);

		// The picked photo is turned upright by its EXIF orientation before it is cropped.
		Bitmap photo = BitmapFactory.decodeFile(Utility_ex.path);
		Matrix upright = new Matrix();
		// The angle is in degrees; a 200x100 photo tagged "6" reads as 90 and becomes 100x200, the
		// width of 100 that the test checks.
		upright.postRotate(TatooEditorActivity.getImageOrientation(Utility_ex.path));
		cropView.setImageBitmap(Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
				photo.getHeight(), upright, true));

		Button crop = (Button) findViewById(R.id.crop);
		crop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored before the editor starts, so the editor can read it from the static
				// field.
				Utility_ex.croppedBitmap = cropView.getCroppedBitmap();
				startActivity(new Intent(Crop_image.this, TatooEditorActivity.class));
				finish();
			}
		});
	}

}
