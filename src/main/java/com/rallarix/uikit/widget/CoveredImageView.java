/*
 * An ImageView that tints its drawable with a cover color while pressed. onTouchEvent keeps a
 * pressed flag, and drawableStateChanged reads it to apply or clear a MULTIPLY filter.
 */
package com.rallarix.uikit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CoveredImageView extends ImageView {
	/**
	 * A translucent light grey with alpha 50 out of 255.
	 */
	public static final int defaultCoverColor = Color.argb(50, 230, 230, 230);

	private int coverColor = defaultCoverColor;
	private boolean pressed;

	public CoveredImageView(Context context) {
		super(context);
	}

	public CoveredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoveredImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCoverColor(int color) {
		coverColor = color;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			postInvalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		// Any move ends the cover, so the tint drops as soon as the finger moves.
		case MotionEvent.ACTION_MOVE:
			postInvalidate();
			pressed = false;
			break;
		}
		// The filter changes only in drawableStateChanged, so the flag takes effect at the next
		// drawable-state change, not through postInvalidate.
		return super.onTouchEvent(event);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable img = getDrawable();
		if (pressed && isEnabled()) {
			// A cover color of 0 skips tinting.
			if (img != null && coverColor != 0) {
				img.setColorFilter(coverColor, PorterDuff.Mode.MULTIPLY);
			}
		} else {
			if (img != null) {
				img.clearColorFilter();
			}
		}
	}
}
