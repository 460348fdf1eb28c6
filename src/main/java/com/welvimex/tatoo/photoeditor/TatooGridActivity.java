/*
 * Lists the pictures in the app's Tatoo assets folder as a grid and returns the one tapped. A tap
 * stores the file name in Utils.SelectedTattooName and finishes with RESULT_OK. The caller reads
 * the name from that static field, since no data is put in the result.
 */
package com.welvimex.tatoo.photoeditor;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class TatooGridActivity extends Activity {

	/**
	 * Starts empty, so a failed listing gives a grid with no items instead of a null array.
	 */
	String[] tattoos = {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tatoo_grid);

		try {
			// list gives names relative to the folder, which is why getView prefixes "Tatoo/".
			tattoos = getAssets().list("Tatoo");
		} catch (IOException e) {
			e.printStackTrace();
		}

		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return tattoos.length;
			}

			@Override
			public Object getItem(int position) {
				return tattoos[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView on every call; convertView is not reused.
				ImageView tattoo = new ImageView(TatooGridActivity.this);
				try {
					InputStream is = getAssets().open("Tatoo/" + tattoos[position]);
					// createFromStream reads the picture before the stream is closed on the next
					// line.
					tattoo.setImageDrawable(Drawable.createFromStream(is, null));
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return tattoo;
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the bare file name, without the "Tatoo/" folder.
				Utils.SelectedTattooName = tattoos[position];
				setResult(RESULT_OK);
				finish();
			}
		});
	}

}
