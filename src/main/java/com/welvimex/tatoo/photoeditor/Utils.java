package com.welvimex.tatoo.photoeditor;

import appex.hair.sticker.view.StickerImageView;

import java.util.ArrayList;

public class Utils {

	 public static String SelectedTattooName ="";
	 public static ArrayList<StickerImageView> Sticker_list = new ArrayList<StickerImageView>();
	 /**
	  * A 1-based index into Sticker_list; 0 means no sticker is selected.
	  */
	 public static int view_id = 0;
	 public static int positions = 0;
	 /**
	  * Holds one alpha value per sticker, at the same index as in Sticker_list.
	  */
	 public static  ArrayList<Integer> seekbar_progress = new ArrayList<Integer>();
	 public static String fontFileName ="";
	
	
}
