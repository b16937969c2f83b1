/*
 * A Scroller with a decelerating curve that always animates over 800 ms. Both startScroll
 * overloads route to the five-argument call with DURATION.
 */
package com.rallarix.uikit.widget.viewpage;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A scroller that changes pages slowly, in a fixed time.
 */
public class ViewPagerScroller extends Scroller {
    private static final int DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is discarded in favour of DURATION.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
