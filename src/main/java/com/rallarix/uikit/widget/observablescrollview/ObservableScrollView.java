/*
 * A ScrollView that passes each vertical scroll position and each touch to a ScrollTracker, which
 * reports them to the callbacks. Unlike the list views, it has a real scroll offset, so the value
 * from onScrollChanged goes to the tracker as it is.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll to callbacks.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {
    private final ScrollTracker tracker = new ScrollTracker();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll; the tracker drops it when equal to the last value or when
        // no callbacks are set.
        tracker.scrolled(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reported before super so the tracker marks the drag before the scrolls it produces
        // arrive.
        tracker.touched(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        tracker.callbacks = callbacks;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        tracker.interceptionGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Also sets the horizontal scroll to 0.
        scrollTo(0, y);
    }
}
