/*
 * Shows the start screen; its start button opens the tattoo editor and, without finishing, leaves
 * this screen on the back stack beneath it.
 */
package com.welvimex.tatoo.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

	public static Bitmap selectedImage;
	public static boolean isFirstActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button start = (Button) findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No finish() follows, so back from the editor returns here.
				startActivity(new Intent(MainActivity.this, TatooEditorActivity.class));
			}
		});
	}

}
