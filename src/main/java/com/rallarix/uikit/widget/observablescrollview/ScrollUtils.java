/*
 * Static helpers for views driven by scrolling: bounding a value and running code once after a
 * layout pass.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Helpers for scroll-driven headers.
 */
public final class ScrollUtils {
    private ScrollUtils() {
    }

    /**
     * The value within min and max; when min is above max, min wins.
     */
    public static float clamp(float value, float min, float max) {
        // Min is applied last, so clamp(5, 0, 3) is 3 and clamp(1, 4, 2) is 4.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Runs the runnable once, after the view's next layout.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before the runnable runs, so a layout started by the
                // runnable does not call it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
