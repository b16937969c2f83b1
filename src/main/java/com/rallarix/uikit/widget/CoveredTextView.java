/*
 * A TextView that tints its compound drawables while pressed. onTouchEvent sets a pressed flag and
 * posts a redraw, and onDraw applies or clears a MULTIPLY filter on each drawable.
 */
package com.rallarix.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CoveredTextView extends TextView {
	public static final int defaultCoverColor = Color.argb(50, 230, 230, 230);

	private int coverColor = defaultCoverColor;
	private boolean pressed;

	public CoveredTextView(Context context) {
		super(context);
	}

	public CoveredTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoveredTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CoveredTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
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
		case MotionEvent.ACTION_MOVE:
			// The redraw posted next runs onDraw, which is where the flag is turned into a filter.
			pressed = false;
			postInvalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Four slots come back, in the order left, top, right, bottom. Empty slots are null and
		// are skipped below.
		Drawable[] tags = getCompoundDrawables();
		// While disabled, the loop is skipped and filters are neither set nor cleared.
		if (tags == null || !isEnabled()) {
			return;
		}
		for (Drawable img : tags) {
			if (pressed) {
				// A cover color of 0 turns tinting off while still leaving the pressed branch.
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
}
