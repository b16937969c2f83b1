/*
 * Turns raw scroll offsets and touches from the observable views into callback calls. A down
 * starts a drag and marks the next reported scroll as the first; each new offset is reported once
 * with those flags, and up or cancel reports the drag's direction, or STOP when the offset is
 * where the down found it. With no callbacks set nothing is tracked.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * The callback bookkeeping the observable views share: it reports each new scroll position, and
 * the touch's start and end with the direction it scrolled.
 */
class ScrollTracker {
    ObservableScrollViewCallbacks callbacks;
    ViewGroup interceptionGroup;
    /**
     * -1 means no offset has been reported yet, so the first one sets no direction.
     */
    private int lastScrollY = -1;
    /**
     * The offset when the current touch began, compared at its end to tell a scroll from a tap.
     */
    private int prevScrollY;
    private boolean firstScroll;
    private boolean dragging;
    private ScrollState state = ScrollState.STOP;

    void scrolled(int scrollY) {
        if (callbacks == null || scrollY == lastScrollY) {
            return;
        }
        if (lastScrollY >= 0) {
            // A larger offset than before counts as UP, a smaller one as DOWN.
            state = scrollY > lastScrollY ? ScrollState.UP : ScrollState.DOWN;
        }
        lastScrollY = scrollY;
        callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        // Cleared after one report, so only the first scroll following a down carries true.
        firstScroll = false;
    }

    void touched(MotionEvent ev) {
        if (callbacks == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = dragging = true;
                prevScrollY = lastScrollY;
                state = ScrollState.STOP;
                callbacks.onDownMotionEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // If the offset is back where the touch began, STOP is reported even when the drag
                // moved in between.
                callbacks.onUpOrCancelMotionEvent(lastScrollY == prevScrollY ? ScrollState.STOP : state);
                break;
        }
    }
}
