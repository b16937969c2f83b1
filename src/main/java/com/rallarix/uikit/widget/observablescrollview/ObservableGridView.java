/*
 * A grid with header and footer support whose scroll and touches are fed into a ListScrollMeter so
 * they reach the callbacks. The meter is the grid's only real scroll listener, and a listener set
 * from outside is chained behind it. scrollVerticallyTo turns a pixel offset back into a row and
 * an offset inside it.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.rallarix.uikit.widget.GridViewWithHeaderAndFooter;

/**
 * A grid with header rows that reports its scroll offset to callbacks.
 */
public class ObservableGridView extends GridViewWithHeaderAndFooter implements Scrollable {
    private final ListScrollMeter meter = new ListScrollMeter();

    public ObservableGridView(Context context) {
        super(context);
        // Must go through super: the override below would only store the meter as its own chained
        // listener and nothing would measure.
        super.setOnScrollListener(meter);
    }

    public ObservableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(meter);
    }

    public ObservableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(meter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Chains rather than replaces, so the meter keeps measuring the offset whatever a caller
        // sets.
        meter.userListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reported before super handles the event, so a down is sent to the callbacks before any
        // scroll it causes.
        meter.tracker.touched(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        meter.tracker.callbacks = callbacks;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        meter.tracker.interceptionGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        meter.scrollTo(this, y);
    }
}
