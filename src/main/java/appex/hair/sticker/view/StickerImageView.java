package appex.hair.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvimex.tatoo.photoeditor.Utils;

/**
 * A tattoo over the editor's photo. A touch selects it: its border shows, the other stickers hide
 * theirs and Utils.view_id becomes its id. A drag moves it.
 */
public class StickerImageView extends ImageView {

	private final Paint border = new Paint();
	private String ownerId;
	private float lastX, lastY;

	public StickerImageView(Context context) {
		super(context);
		// Sized to its picture, so that a tap beside it reaches the editor frame.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3);
		border.setColor(Color.CYAN);
	}

	/** Keeps the name of the tattoo this sticker shows. */
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void hideButtonAndBorder() {
		setSelected(false);
	}

	/** Sets the picture's alpha, from 0 (clear) to 255 (opaque). */
	public void setTransparency(int alpha) {
		setImageAlpha(alpha);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every listed sticker is cleared first, this one too, so only this one is left
			// selected.
			for (StickerImageView sticker : Utils.Sticker_list)
				sticker.hideButtonAndBorder();
			setSelected(true);
			Utils.view_id = getId();
			break;
		case MotionEvent.ACTION_MOVE:
			// The move is added in raw screen coordinates, because the view itself shifts under
			// the finger and its local x and y would shift with it. For example, a down at (10,
			// 10) and a move to (60, 90) add (50, 80).
			setTranslationX(getTranslationX() + event.getRawX() - lastX);
			setTranslationY(getTranslationY() + event.getRawY() - lastY);
			break;
		}
		// Kept after every action, the down included, so that the first move measures from the
		// down point.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// Every event is consumed; otherwise the moves after a down would not reach this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected())
			canvas.drawRect(0, 0, getWidth(), getHeight(), border);
	}

}
