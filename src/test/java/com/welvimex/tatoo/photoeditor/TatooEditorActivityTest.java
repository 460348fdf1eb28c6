/*
 * Robolectric tests drive the app's screens through their views, with native graphics so bitmaps
 * hold real pixels. Helpers build and resume the editor, drain the main looper, follow the intent
 * an activity started into a new instance, and send touch events. Results are checked through the
 * static fields the screens share, such as Utils.Sticker_list, Utils.view_id and
 * Utility_ex.bitmap.
 */
package com.welvimex.tatoo.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import appex.hair.sticker.view.StickerImageView;
import com.welvimex.crop.view.Utility_ex;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TatooEditorActivityTest {

	/**
	 * setup() runs create, start and resume; window focus and a drained looper let tasks posted at
	 * startup run.
	 */
	static ActivityController<TatooEditorActivity> editor() {
		ActivityController<TatooEditorActivity> controller = Robolectric
				.buildActivity(TatooEditorActivity.class).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller;
	}

	static void idle() {
		// Runs every task queued on the main looper, so posted work finishes before the next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so a second call sees the next
		// one.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Built from the started intent itself, so its extras and data reach the new activity.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Picks the list's tattoo at position through the editor's button, as a user would. */
	static StickerImageView addTattoo(TatooEditorActivity editor, int position) {
		editor.findViewById(R.id.flr).performClick();
		// peek leaves the intent queued, so next() below can still take it.
		ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
		assertEquals(5656, request.requestCode);
		TatooGridActivity list = next(editor, TatooGridActivity.class);
		idle();
		GridView grid = (GridView) list.findViewById(R.id.grid);
		// Three tattoos are expected in the test's assets.
		assertEquals(3, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(position), position, position);
		assertEquals(grid.getAdapter().getItem(position), Utils.SelectedTattooName);
		// Hands the list's result code back to the editor as its activity result, with no data.
		shadowOf(editor).receiveResult(request.intent, shadowOf(list).getResultCode(), null);
		idle();
		// The sticker just added is the last one in the shared list.
		return Utils.Sticker_list.get(Utils.Sticker_list.size() - 1);
	}

	static void touch(View view, int action, float x, float y) {
		// Coordinates are relative to the view; with no offset applied, the raw coordinates the
		// stickers read are the same values.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/**
	 * A 200x100 JPEG carrying the given EXIF orientation; jpeg(null) covers a file with no
	 * orientation value.
	 */
	static File jpeg(String orientation) throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		return file;
	}

	@Test
	public void startOpensEditorWithTitleInCopiedFont() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.start).performClick();
		TatooEditorActivity editor = next(main, TatooEditorActivity.class);
		assertNotEquals(Typeface.DEFAULT, ((TextView) editor.findViewById(R.id.txt)).getTypeface());
	}

	@Test
	public void backReturnsToMain() {
		TatooEditorActivity editor = editor().get();
		editor.findViewById(R.id.bk).performClick();
		next(editor, MainActivity.class);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void wakeLockIsReleasedOnPause() {
		ActivityController<TatooEditorActivity> controller = editor();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void imageOrientationReadsExif() throws Exception {
		// EXIF orientation 6 stands for a 90-degree clockwise turn.
		assertEquals(90, TatooEditorActivity.getImageOrientation(jpeg("6").getPath()));
		assertEquals(0, TatooEditorActivity.getImageOrientation(jpeg(null).getPath()));
	}

	@Test
	public void pickedPhotoIsCroppedUprightIntoTheEditor() throws Exception {
		File photo = jpeg("6");
		Uri picked = Uri.parse("content://gallery/photo/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { photo.getPath() } });
		// The editor is expected to turn the picked content Uri into a file path through the DATA
		// column.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, cursor);

		TatooEditorActivity editor = editor().get();
		editor.findViewById(R.id.cmrImage).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Crop_image crop = next(editor, Crop_image.class);
		idle();
		ImageView view = (ImageView) crop.findViewById(R.id.crop_view);
		assertEquals(100, view.getDrawable().getIntrinsicWidth());

		// Drags from the photo's pixel (70, 160) to (20, 40), as the view shows them.
		RectF part = new RectF(20, 40, 70, 160);
		// Photo pixels to view coordinates, so the drag covers that part on screen whatever the
		// scaling.
		view.getImageMatrix().mapRect(part);
		// Going down at the bottom-right and moving to the top-left checks that the frame is
		// sorted; the crop should be 70-20 = 50 wide and 160-40 = 120 high.
		touch(view, MotionEvent.ACTION_DOWN, part.right, part.bottom);
		touch(view, MotionEvent.ACTION_MOVE, part.left, part.top);
		touch(view, MotionEvent.ACTION_UP, part.left, part.top);
		crop.findViewById(R.id.crop).performClick();
		ImageView shown = (ImageView) next(crop, TatooEditorActivity.class).findViewById(R.id.image1);
		Bitmap cropped = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		assertEquals(50, cropped.getWidth());
		assertEquals(120, cropped.getHeight());
	}

	@Test
	public void pickedTattoosBecomeStickers() {
		TatooEditorActivity editor = editor().get();
		// Sticker ids count from 1 in the order the tattoos are added.
		assertEquals(1, addTattoo(editor, 0).getId());
		assertEquals(2, addTattoo(editor, 2).getId());
		FrameLayout frame = (FrameLayout) editor.findViewById(R.id.fl_Editor);
		// The two stickers plus one other child of the frame.
		assertEquals(3, frame.getChildCount());

		editor.findViewById(R.id.flr).performClick();
		// A cancelled pick must add no sticker.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(),
				Activity.RESULT_CANCELED, null);
		assertEquals(3, frame.getChildCount());
	}

	@Test
	public void tapSelectsStickerDragMovesItAndEmptyAreaDeselects() {
		TatooEditorActivity editor = editor().get();
		StickerImageView first = addTattoo(editor, 0);
		StickerImageView second = addTattoo(editor, 1);
		tap(first, 10, 10);
		tap(second, 10, 10);
		assertTrue(second.isSelected());
		assertFalse(first.isSelected());
		// view_id follows the last sticker touched.
		assertEquals(2, Utils.view_id);

		touch(second, MotionEvent.ACTION_DOWN, 10, 10);
		// Raw x moves from 10 to 60 and y from 10 to 90, so the translation grows by 50 and 80.
		touch(second, MotionEvent.ACTION_MOVE, 60, 90);
		assertEquals(50, second.getTranslationX(), 0.01);
		assertEquals(80, second.getTranslationY(), 0.01);

		FrameLayout frame = (FrameLayout) editor.findViewById(R.id.fl_Editor);
		// A point at the frame's far corner, which no sticker covers, so the frame gets the tap.
		tap(frame, frame.getWidth() - 5, frame.getHeight() - 5);
		assertEquals(0, Utils.view_id);
		assertFalse(second.isSelected());
	}

	@Test
	public void sliderSetsSelectedStickersAlpha() {
		TatooEditorActivity editor = editor().get();
		StickerImageView first = addTattoo(editor, 0);
		StickerImageView second = addTattoo(editor, 1);
		View ops = editor.findViewById(R.id.ops);
		ops.performClick();
		// With no sticker selected, the transparency button only shows this message.
		assertEquals("Please Select Tattoostyle...!", ShadowToast.getTextOfLatestToast());

		tap(second, 10, 10);
		ops.performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.sliderview).getVisibility());
		((SeekBar) editor.findViewById(R.id.slider_view_seek_bar)).setProgress(100);
		// Progress 100 becomes alpha 100 on the selected sticker; the other keeps the default 255.
		assertEquals(100, second.getImageAlpha());
		assertEquals(255, first.getImageAlpha());
	}

	@Test
	public void saveWritesFrameWithoutBordersAndShareSendsIt() {
		TatooEditorActivity editor = editor().get();
		StickerImageView first = addTattoo(editor, 0);
		addTattoo(editor, 1);
		tap(first, 10, 10);
		editor.findViewById(R.id.sev).performClick();
		Bitmap captured = Utility_ex.bitmap;
		for (int x = 0; x < captured.getWidth(); x++)
			for (int y = 0; y < captured.getHeight(); y++)
				assertNotEquals(Color.CYAN, captured.getPixel(x, y));

		Save_ShareActivity save = next(editor, Save_ShareActivity.class);
		// The folder takes the app's name under the public Pictures folder.
		assertTrue(save.saved.getPath().contains("/Pictures/Tattoo Photo Editor/"));
		Bitmap decoded = BitmapFactory.decodeFile(save.saved.getPath());
		assertEquals(editor.findViewById(R.id.fl_Editor).getWidth(), decoded.getWidth());
		assertEquals(captured.getHeight(), decoded.getHeight());

		save.findViewById(R.id.share).performClick();
		// The chooser's EXTRA_INTENT holds the send intent.
		Intent send = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(save.saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

}
