/*
 * Edges for SwipeRefreshLayout; BOTH only configures, while pulls report TOP or BOTTOM.
 */
package com.rallarix.uikit.widget.swiperefreshlayout;

/**
 * Where a pull starts: at the top (refresh), at the bottom (load more), or either.
 */
public enum SwipeRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
