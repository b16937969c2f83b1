/*
 * An Overlay that does nothing on resize or draw, so it can fill any place that needs an overlay.
 */
package com.rallarix.uikit.widget.overlay;

import android.graphics.Canvas;

public class EmptyOverlay implements Overlay {

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public void onDraw(Canvas canvas) {

    }
}
