/*
 * Runs the tattoo editing screen. It shows the cropped photo from Utility_ex.croppedBitmap and
 * stacks StickerImageView tattoos on top of it inside a FrameLayout. Tattoos chosen in
 * TatooGridActivity come back through onActivityResult and are loaded from assets. Each one is
 * recorded in the static Utils lists, where a sticker and its alpha value share an index, and the
 * 1-based Utils.view_id picks which sticker the opacity seek bar edits. Saving copies the frame's
 * drawing cache into Utility_ex.bitmap for Save_ShareActivity, and picking a new photo passes its
 * path to Crop_image through Utility_ex statics.
 */
package com.welvimex.tatoo.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import appex.hair.sticker.view.StickerImageView;

import com.welvimex.crop.view.Utility_ex;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class TatooEditorActivity extends Activity {
	
	
	protected static final int RESULT_LOAD_IMAGE = 0;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Points at the current instance; it is assigned in onCreate.
	 */
	public static TatooEditorActivity act;
	ImageButton BtnTattoo;
	FrameLayout flEditor;
	static boolean portrait;
	static int rotate;
	ImageView iv;
	boolean isPhotosave = false;
	Animation Anim;
	Uri mImageUri;
	String applicationname;
	SeekBar slider_view_seek_bar;
	View slider_my_view;
	LinearLayout Include_sliderview;
	/**
	 * Screen width, and screen height less 44 pixels, set in onCreate; decodeUri uses them as the
	 * target size when downsampling.
	 */
	int w, h;
	private File mFileTemp;
	Bitmap croppedImage;
	int counter;
	PowerManager.WakeLock mWakeLock;
	InterstitialAd mInterstitialAd;

	public static final int RESULT_FROM_GALLERY = 98;

	public static final int RESULT_FROM_CAMERA = 99;
	 StickerImageView sticker;
	public boolean gallery_pressed = false;

	Bitmap image;

	Bitmap icon;

	Point p;

	private int REQ_CROP_IMAGE = 786;

	File to;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tatoo_editor);
		TextView txt=(TextView)findViewById(R.id.txt);
		Typeface font = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
		txt.setTypeface(font);
		act = this;
		applicationname = getResources().getString(R.string.app_name);
		slider_my_view = findViewById(R.id.sliderview);

		 flEditor = (FrameLayout) findViewById(R.id.fl_Editor);
		 FindViewByID();
		 

		flEditor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				closeAll();

			}
		});
		// These lists are static, so clearing both here drops stickers left over from an earlier
		// editor instance and keeps the two lists the same length.
		Utils.Sticker_list.clear();
		Utils.seekbar_progress.clear();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		w = metrics.widthPixels;
		h = metrics.heightPixels - 44;
		mWakeLock=((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"My Tag");
		// With reference counting off, one release undoes any number of acquires, so the extra
		// acquire in onResume after this one does not keep the lock held.
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();

		// The temp file goes on external storage when it is mounted and in the app's private files
		// directory otherwise; here it is only used to build mImageUri in imagesetPreview.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		// Resetting the counter makes sticker ids restart at 1, in step with the just-cleared
		// Sticker_list.
		Utils.positions = 0;
		

		// Must come after FindViewByID, because imagesetPreview uses iv.
		imagesetPreview();
		

	}

	/**
	 * Runs on every focus change, so the tattoo button's listener is replaced each time and
	 * captures a newly created PopupWindow.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		ImageButton tatoo_popup = (ImageButton) findViewById(R.id.flr);
		PopupWindow popup = new PopupWindow(this);
		popup.setBackgroundDrawable(new BitmapDrawable());

		tatoo_popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sets the editor frame to the image view's current size before stickers are
				// added, so the frame captured on save has those dimensions.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iv.getWidth(),
						iv.getHeight());

				flEditor.setLayoutParams(lp);

				Intent tat = new Intent(getApplicationContext(),
						TatooGridActivity.class);
				// The chosen tattoo is handled in the TATTOO_CODE branch of onActivityResult.
				startActivityForResult(tat, TATTOO_CODE);
				popup.dismiss();
			}
		});

	}



	@Override
	public void onBackPressed() {
	
		super.onBackPressed();

	}

	final int TATTOO_CODE = 5656;
	final int TATTOO_CODE_TEXT = 6565;

	private void FindViewByID() {
		
		iv = (ImageView) findViewById(R.id.image1);
		ImageView back = (ImageView) findViewById(R.id.bk);
		ImageView save = (ImageView) findViewById(R.id.sev);
		
		BtnTattoo = (ImageButton) findViewById(R.id.flr);
		ImageButton transparency = (ImageButton) findViewById(R.id.ops);
		ImageButton pickImage = (ImageButton) findViewById(R.id.cmrImage);

		slider_view_seek_bar = (SeekBar) findViewById(R.id.slider_view_seek_bar);
		slider_view_seek_bar.setOnSeekBarChangeListener(Seekbar_changeListener);
		// The range 0 to 255 matches an alpha value, and the bar starts at 255, fully opaque.
		slider_view_seek_bar.setMax(255);
		slider_view_seek_bar.setProgress(255);
		Include_sliderview = (LinearLayout) findViewById(R.id.sliderview);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(TatooEditorActivity.this, MainActivity.class);
				startActivity(i);
				finish();
				
			}
		});
		
		
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
		// Borders and handles are hidden first so they do not appear in the captured image.
		HideAllBorder();
		
		flEditor.setDrawingCacheEnabled(true);
		
		// createBitmap copies the cache, so the bitmap stays valid after the drawing cache is
		// turned off on the next line.
		Bitmap bitmap = Bitmap.createBitmap(flEditor.getDrawingCache() );
		flEditor.setDrawingCacheEnabled(false);
		
		// The capture is passed to Save_ShareActivity through this static field, not through the
		// Intent.
		Utility_ex.bitmap=bitmap;
		
		Intent i=new Intent(TatooEditorActivity.this, Save_ShareActivity.class);
		startActivity(i);
		finish();
		
		
		}
		});
		

		transparency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {

				// The slider needs at least one sticker and more than one child view in the frame.
				if (Utils.Sticker_list.size() > 0
						&& flEditor.getChildCount() > 1) {

					// A view_id of 0 means no sticker is selected. Otherwise the bar is loaded
					// from the 0-based list, so view_id 2 reads seekbar_progress index 1.
					if (Utils.view_id != 0) {

						slider_view_seek_bar.setProgress(Utils.seekbar_progress
								.get(Utils.view_id - 1));
						Include_sliderview.setVisibility(View.VISIBLE);

					}

					else
						Toast.makeText(getApplicationContext(),
								"Please Select Tattoostyle...!",
								Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(getApplicationContext(),
							"Please Select Tattoostyle from tattoos list...!",
							Toast.LENGTH_LONG).show();
				}

			}
		});


		pickImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {

				gallery_pressed = true;

				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_FROM_GALLERY);

			}
		});

	}

	SeekBar.OnSeekBarChangeListener Seekbar_changeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			try {
				if (Utils.Sticker_list.size() > 0) {
					// This also fires on the programmatic setProgress in the transparency handler,
					// which writes the same stored value back. If view_id is 0, index -1 throws an
					// IndexOutOfBoundsException, which the catch below absorbs.
					Utils.Sticker_list.get(Utils.view_id - 1).setTransparency(progress);

					Utils.seekbar_progress.set(Utils.view_id - 1, progress);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d("main", "progress:" + progress);

		}
	};


	public void imagesetPreview() {
		Display display = getWindowManager().getDefaultDisplay();
		// The returned sizes are discarded.
		display.getWidth();
		display.getHeight();
	
		// croppedImage is taken from MainActivity, but the view shows Utility_ex.croppedBitmap.
		croppedImage = MainActivity.selectedImage;	
		iv.setImageBitmap(Utility_ex.croppedBitmap);
		MainActivity.isFirstActivity=false;
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mImageUri = Uri.parse("file://" + mFileTemp.getAbsolutePath());

	}

	
	public void Strip_2_close() {

		Include_sliderview.setVisibility(View.GONE);

	}
	

	
	/**
	 * Runs on a tap on the editor frame: it deselects every sticker and hides the opacity slider.
	 */
	private void closeAll() {

		HideAllBorder();
		Utils.view_id = 0;
		Strip_2_close();

	}

	private void SelectTattoo() {

		openOptionsMenu();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == RESULT_FROM_GALLERY && resultCode == RESULT_OK
				&& null != data) {

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = TatooEditorActivity.this.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// Only the first row's DATA column is read. The path and URI go to Crop_image through
			// Utility_ex statics, and then this activity finishes.
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			Utility_ex.path = cursor.getString(columnIndex);
			Utility_ex.imageUri = selectedImage;
			cursor.close();

			Intent i = new Intent(TatooEditorActivity.this, Crop_image.class);
			i.putExtra("isFromMain", true);
			i.putExtra("camera", "gallery");
			startActivity(i);
			finish();

		} else

		if (resultCode == RESULT_OK && requestCode == REQ_CROP_IMAGE) {
			// The cropped file is decoded and copied as an immutable RGB_565 bitmap; a missing
			// path leaves the current image in place.
			String path = data.getStringExtra(Crop_image.IMAGE_PATH);
			if (path == null) {

				return;
			}
			image = BitmapFactory.decodeFile(path).copy(Bitmap.Config.RGB_565,
					false);
			iv.setImageBitmap(image);

		}

		else if (resultCode == RESULT_OK && requestCode == TATTOO_CODE) {

			sticker = new StickerImageView(getApplicationContext());
			// counter rises for every TATTOO_CODE result, even when no tattoo name is set.
			counter++;

			try {
				// SelectedTattooName is reset to an empty string after use, so a repeated result
				// with no new selection adds nothing.
				if (Utils.SelectedTattooName != null
						&& Utils.SelectedTattooName.length() > 0) {

					InputStream is = getAssets()
							.open("Tatoo/" + Utils.SelectedTattooName);
					Drawable d = Drawable.createFromStream(is, null);
					is.close();

					sticker.setImageDrawable(d);

					sticker.setOwnerId(Utils.SelectedTattooName);
					// The increment comes before setId, so ids run 1, 2, 3 and each equals the
					// sticker's list index plus one, the same 1-based scheme as view_id.
					Utils.positions++;
					sticker.setId(Utils.positions);
					// Sticker_list and seekbar_progress are appended together so their indexes
					// stay paired; each new sticker starts at full opacity, 255.
					Utils.Sticker_list.add(sticker);
					Utils.seekbar_progress.add(255);

					flEditor.addView(sticker);
					// A newly added sticker starts unselected, with the slider closed and all
					// borders hidden.
					Utils.view_id = 0;
					Strip_2_close();
					HideAllBorder();

					Utils.SelectedTattooName = "";

				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	private void HideAllBorder() {

		for (StickerImageView iv_sticker : Utils.Sticker_list) {

			iv_sticker.hideButtonAndBorder();

		}

	}

	/**
	 * Returns null when the query yields no rows. getColumnIndexOrThrow throws if the DATA column
	 * is absent.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		String result = null;

		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			result = cursor.getString(column_index);
		}
		cursor.close();
		return result;
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees. Normal, flipped or other values, and any
	 * IOException, all give 0.
	 */
	public static int getImageOrientation(String imagePath) {
		int rotate = 0;
		try {
			File imageFile = new File(imagePath);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Copies the whole file with one transferTo call from position 0 over the source's full size.
	 */
	public void copy(File src, File dst) throws IOException {
		FileInputStream inStream = new FileInputStream(src);
		FileOutputStream outStream = new FileOutputStream(dst);
		FileChannel inChannel = inStream.getChannel();
		FileChannel outChannel = outStream.getChannel();
		inChannel.transferTo(0, inChannel.size(), outChannel);
		inStream.close();
		outStream.close();
	}

	

	/**
	 * A bounds-only pass reads the size, then a power-of-two inSampleSize is picked. For a
	 * 4000x6000 image with w=1080 and h=1876, the halves are 2000 and 3000. Scale 1 passes both
	 * tests and becomes 2, then 1500 is not above 1876, so the decode is about 2000x3000.
	 */
	private Bitmap decodeUri(String selectedImage) throws FileNotFoundException {

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImage, o);

		// The new size we want to scale to
		final int REQUIRED_SIZE_WIDTH = w;
		final int REQUIRED_SIZE_HEIGHT = h;

		int height = o.outHeight, width = o.outWidth;
		if (height < width) {
			// A square image counts as portrait, since only height < width clears the flag.
			portrait = false;
		} else {
			portrait = true;
		}

		// Find the correct scale value. It should be the power of 2.
		int scale = 1;
	
		if (height > REQUIRED_SIZE_HEIGHT || width > REQUIRED_SIZE_WIDTH) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while (halfHeight / scale > REQUIRED_SIZE_HEIGHT
					&& halfWidth / scale > REQUIRED_SIZE_WIDTH) {
				scale *= 2;
			}
		}
		
		


		// Set bitmap options to scale the image
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(selectedImage, o2);
		
	}

	@Override
	public void onDestroy() {
		mWakeLock.release();
		super.onDestroy();
		System.gc();
	}
	
	@Override
	  public void onPause() {
	    // Releasing here and acquiring in onResume holds the screen-bright lock only while the
	    // activity is in the foreground.
	    if (mWakeLock!=null)
			mWakeLock.release();
	    super.onPause();
	  }
	
	@Override
	public void onResume() {
		if (mWakeLock!=null)
			mWakeLock.acquire();

		super.onResume();
	}

}
