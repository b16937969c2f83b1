/*
 * A TextView that can draw a translucent filled circle over its text and then describes itself as
 * selected, using a format string resource. Resources are read once in the constructor, and the
 * indicator flag controls both the drawing and the content description.
 */
package com.rallarix.uikit.widget.datetimepicker.date;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rallarix.uikit.ResourceIds;

public class TextViewWithCircularIndicator extends TextView {

	private final int mCircleColor;
	private final int mCircleRadius;
	private final String mSelectedDayFormat;
	private boolean mShowIndicator;
	Paint mPaint = new Paint();

	public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Resources res = context.getResources();
		mCircleColor = res.getColor(ResourceIds.color.circleIndicator);
		mCircleRadius = res.getDimensionPixelOffset(ResourceIds.dimen.circleIndicatorRadius);

		mSelectedDayFormat = context.getResources().getString(ResourceIds.string.selectedItemDescription);
		
		initPaint();
	}
	
	private void initPaint() {
		mPaint.setFakeBoldText(true);
		mPaint.setAntiAlias(true);
		mPaint.setColor(mCircleColor);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setStyle(Style.FILL);
		// The alpha is set after setColor because setColor replaces the whole ARGB value,
		// including alpha.
		mPaint.setAlpha(60);
	}

	public void setShowIndicator(boolean showIndicator) {
		// Nothing is invalidated here, so the change shows only on the next draw.
		mShowIndicator = showIndicator;
	}

	@Override
	public CharSequence getContentDescription() {
		final CharSequence itemText = getText();
		if (mShowIndicator) {
			// The item text is put into the format string resource to build the "selected"
			// description.
			return String.format(mSelectedDayFormat, itemText);
		} else {
			return itemText;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowIndicator) {

			final int width = getWidth();
			final int height = getHeight();
			// The circle fills the shorter side and is drawn after the text, so it sits over it.
			// For example, an 80×60 view gets radius 30, centred at (40, 30).
			final int radius = Math.min(width, height) / 2;
			canvas.drawCircle(width / 2, height / 2, radius, mPaint);
		}
	}
}
