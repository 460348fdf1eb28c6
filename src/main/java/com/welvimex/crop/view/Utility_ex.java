package com.welvimex.crop.view;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Static fields that hand pictures between activities; they last as long as the process.
 */
public class Utility_ex {

	/** The picture the editor's save button captures, for Save_ShareActivity. */
	public static Bitmap bitmap;
	/** The cropped photo that the editor shows. */
	public static Bitmap croppedBitmap;
	/** The picked photo's file path and Uri. */
	public static String path;
	public static Uri imageUri;

}
