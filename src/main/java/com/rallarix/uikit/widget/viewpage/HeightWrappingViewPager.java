/*
 * Extends ViewPager in two ways. When the height spec isn't EXACTLY, onMeasure measures every
 * attached page with unbounded height and fixes the pager to the tallest one. track, fed from both
 * touch hooks, records whether the finger is right of where it went down. Both setCurrentItem
 * overloads clear that flag, so page changes made by code read as forward.
 */
package com.rallarix.uikit.widget.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager as tall as its tallest page when its height isn't fixed, that tells whether the
 * user's drag went back to an earlier page.
 */
public class HeightWrappingViewPager extends ViewPager {
    private float downX;
    private boolean scrollingBack;

    public HeightWrappingViewPager(Context context) {
        super(context);
    }

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the last drag moved towards a lower page; false after a page set by code.
     */
    public boolean isScrollingBack() {
        return scrollingBack;
    }

    /**
     * Called from both interception and touch handling, so the flag updates whether or not the
     * pager has taken over the drag. A move that ends exactly at downX counts as forward.
     */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            scrollingBack = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_UP) {
            scrollingBack = ev.getX() > downX;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        scrollingBack = false;
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        scrollingBack = false;
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            // Only pages currently attached as children count, so a taller page outside the loaded
            // range doesn't affect the height.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its natural height, at the pager's own width.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
