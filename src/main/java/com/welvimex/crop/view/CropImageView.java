package com.welvimex.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo with a crop frame over it. A drag sets the frame from where the finger went down
 * to where it is now; until the first drag the frame is the whole photo.
 */
public class CropImageView extends ImageView {

	private final Paint paint = new Paint();
	// The frame in view coordinates; null stands for the whole photo.
	private RectF frame;
	private float downX, downY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.YELLOW);
	}

	private RectF frame() {
		if (frame != null)
			return frame;
		// With no drag yet, the drawable's bounds are mapped through the image matrix to give the
		// photo's rectangle on screen.
		RectF photo = new RectF(getDrawable().getBounds());
		getImageMatrix().mapRect(photo);
		return photo;
	}

	/** The part of the photo under the frame, in the photo's own pixels. */
	public Bitmap getCroppedBitmap() {
		Bitmap photo = ((BitmapDrawable) getDrawable()).getBitmap();
		Rect bounds = getDrawable().getBounds();
		Matrix toPhoto = new Matrix();
		// The inverse matrix takes view coordinates back to drawable units. The scale then turns
		// those into bitmap pixels where the bounds differ from the bitmap's size: bounds 100 wide
		// on a 200-pixel bitmap scale by 2.
		getImageMatrix().invert(toPhoto);
		toPhoto.postScale(photo.getWidth() / (float) bounds.width(),
				photo.getHeight() / (float) bounds.height());
		RectF mapped = new RectF(frame());
		toPhoto.mapRect(mapped);
		Rect crop = new Rect();
		// Rounded to the nearest whole pixel.
		mapped.round(crop);
		// The crop is kept inside the photo; a frame that misses the photo keeps all of it.
		if (!crop.intersect(0, 0, photo.getWidth(), photo.getHeight()))
			return photo;
		return Bitmap.createBitmap(photo, crop.left, crop.top, crop.width(), crop.height());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			frame = new RectF(downX, downY, event.getX(), event.getY());
			// Swaps the edges so left <= right and top <= bottom, which lets a drag go up or left.
			frame.sort();
			// Redraws the frame on each move.
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() != null)
			canvas.drawRect(frame(), paint);
	}

}
