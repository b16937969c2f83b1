/*
 * Adds up one measured item per row plus the gaps between rows, and sets the total as the grid's
 * height.
 */
package com.rallarix.common.utils;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Sizes a grid inside a scroll view so that all its rows show.
 */
public class ListViewUtils {

    /**
     * spacingDp is the vertical gap between rows.
     */
    public static void setGridViewHeight(GridView grid, int spacingDp) {
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = Math.max(1, grid.getNumColumns());
        int height = 0;
        int rows = 0;
        // Steps by the column count and measures only each row's first item: 7 items in 3 columns
        // gives i = 0, 3, 6, so 3 rows and 2 gaps.
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, grid);
            // Zero specs are UNSPECIFIED, letting the item take its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
            rows++;
        }
        height += Math.max(0, rows - 1) * ViewUtils.dpToPx(grid.getContext(), spacingDp);
        ViewUtils.setViewHeight(grid, height);
    }
}
