/*
 * Implemented by the receiver of a Scrollable's events: each new offset with flags for first
 * scroll and dragging, and the start and end of each touch.
 */
package com.rallarix.uikit.widget.observablescrollview;

/**
 * Told the scroll of a Scrollable and its touches' start and end.
 */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
