/*
 * A scrolling view the flexible header code can observe and move by vertical offset.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.view.ViewGroup;

/**
 * A scrolling view that reports its vertical scroll to callbacks.
 */
public interface Scrollable {
    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    void scrollVerticallyTo(int y);
}
