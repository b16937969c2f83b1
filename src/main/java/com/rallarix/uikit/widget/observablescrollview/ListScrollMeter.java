/*
 * Works out a vertical scroll offset for a list or grid, which report only which item is first and
 * where it sits. Each onScroll records the height of every visible row, then adds up the heights
 * of the rows above the first visible one and takes away how far that row has moved above the top.
 * The result goes to the shared ScrollTracker, and every event is then passed on to the listener
 * the owning view was given.
 */
package com.rallarix.uikit.widget.observablescrollview;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

/**
 * The scroll offset of a list or grid, which has none of its own: the heights of the rows above
 * the first visible one, less how far that one is scrolled out. It passes the scroll on to the
 * view's own listener.
 */
class ListScrollMeter implements AbsListView.OnScrollListener {
    /**
     * Row index to last seen height; it only grows, so rows once visible keep their measured
     * heights.
     */
    private final SparseIntArray rowHeights = new SparseIntArray();
    final ScrollTracker tracker = new ScrollTracker();
    AbsListView.OnScrollListener userListener;

    private static int columns(AbsListView view) {
        // A grid counts one row per getNumColumns items; the floor of 1 keeps the divisions below
        // from dividing by zero while the column count is not yet known.
        return view instanceof GridView ? Math.max(1, ((GridView) view).getNumColumns()) : 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userListener != null) {
            userListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getChildCount() > 0) {
            int cols = columns(view);
            for (int i = 0; i < view.getChildCount(); i += cols) {
                // Only the first child of each row is measured, as row index = item position /
                // cols; with 3 columns, item 7 falls in row 2.
                rowHeights.put((firstVisibleItem + i) / cols, view.getChildAt(i).getHeight());
            }
            int above = 0;
            for (int row = 0; row < firstVisibleItem / cols; row++) {
                // A row never seen yet is taken to be as tall as the first visible child.
                above += rowHeights.get(row, view.getChildAt(0).getHeight());
            }
            // For a list at item 3 with rows of 50 px and child 0 at top -20, above is 150 and the
            // offset 170.
            tracker.scrolled(above - view.getChildAt(0).getTop());
        }
        if (userListener != null) {
            userListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Scrolls the list so that offset y is at its top.
     */
    void scrollTo(AbsListView view, int y) {
        View first = view.getChildAt(0);
        if (first == null || first.getHeight() == 0) {
            return;
        }
        // Every row is treated as tall as the current first child: y = 170 with 50 px rows gives
        // row 3 and offset -20, and on a 3-column grid item 9.
        int position = y / first.getHeight() * columns(view);
        int offset = -(y % first.getHeight());
        if (view instanceof ListView) {
            ((ListView) view).setSelectionFromTop(position, offset);
        } else if (view instanceof GridView) {
            ((GridView) view).setSelectionFromTop(position, offset);
        }
    }
}
