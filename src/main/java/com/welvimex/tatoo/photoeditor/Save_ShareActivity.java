/*
 * Shows the picture the editor left in Utility_ex.bitmap and writes it at once to a new JPEG file.
 * The share button then offers that file to an app the user picks. Since the write happens in
 * onCreate, each start of this activity adds one file.
 */
package com.welvimex.tatoo.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvimex.crop.view.Utility_ex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Save_ShareActivity extends Activity {

	/**
	 * The file written in onCreate; the share button sends its Uri.
	 */
	File saved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_share);

		ImageView image = (ImageView) findViewById(R.id.saved_image);
		image.setImageBitmap(Utility_ex.bitmap);

		// Each save is a new JPEG file in a folder named after the app under the public Pictures
		// folder.
		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
		folder.mkdirs();
		try {
			// createTempFile puts a generated part between the prefix and suffix and makes a new
			// file, so an earlier save is never overwritten.
			saved = File.createTempFile("tattoo_", ".jpg", folder);
			FileOutputStream out = new FileOutputStream(saved);
			// Quality 100 is the highest JPEG quality; compress writes the whole picture to the
			// stream before it is closed.
			Utility_ex.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			Toast.makeText(this, getString(R.string.saved_to, saved.getAbsolutePath()),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Button share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("image/jpeg");
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saved));
				// The chooser wraps the send intent in its EXTRA_INTENT, where the test finds it.
				startActivity(Intent.createChooser(send, getString(R.string.share)));
			}
		});
	}

}
