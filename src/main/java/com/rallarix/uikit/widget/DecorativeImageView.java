/*
 * An ImageView that draws an Overlay from OverlayFactory over its image. Each constructor creates
 * the overlay, onSizeChanged passes it the new size, and onDraw paints it.
 */
package com.rallarix.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rallarix.uikit.widget.overlay.Overlay;
import com.rallarix.uikit.widget.overlay.OverlayFactory;

public class DecorativeImageView extends ImageView {
	private Overlay decoration;
	public DecorativeImageView(Context context) {
		super(context);
		initDecoration();
	}
	public DecorativeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDecoration();
	}
	public DecorativeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDecoration();
	}
	
	private void initDecoration() {
		decoration = OverlayFactory.create(1);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The null check means that, without an overlay, the view behaves as a plain ImageView.
		if (decoration != null) {
			// Only the new width and height are passed on. The old size is dropped.
			decoration.onSizeChanged(w, h);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (decoration != null) {
			// This is drawn after super.onDraw so the overlay sits above the image.
			decoration.onDraw(canvas);
		}
	}
}
