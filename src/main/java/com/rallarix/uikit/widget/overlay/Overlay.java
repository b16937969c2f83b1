/*
 * Callbacks that a view passes to its overlay: size changes and drawing.
 */
package com.rallarix.uikit.widget.overlay;

import android.graphics.Canvas;

public interface Overlay {

    public void onSizeChanged(int w, int h);

    public void onDraw(Canvas canvas);
}
