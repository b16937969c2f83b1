package com.rallarix.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.rallarix.common.app.BaseApplication;

/**
 * Sizes and measures of views and the screen.
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getConfiguredWidth() {
        return metrics().widthPixels;
    }

    public static int getConfiguredHeight() {
        return metrics().heightPixels;
    }

    public static float getDimenOffset(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelOffset(dimenRes);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setViewHeight(View view, int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        }
        params.height = px;
        view.setLayoutParams(params);
    }

    /**
     * Width as given, height = width x ratio.
     */
    public static void setViewSizeByRatio(View view, int width, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, 0);
        }
        params.width = width;
        params.height = (int) (width * ratio);
        view.setLayoutParams(params);
    }

    /**
     * Sets the container's height to the height of all the list's rows (rows of a grid counted by
     * its columns), so the list fits inside an outer scroll view.
     */
    public static void setAbsListViewHeight(Context context, ViewGroup container, AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = list instanceof GridView ? Math.max(1, ((GridView) list).getNumColumns()) : 1;
        int width = View.MeasureSpec.makeMeasureSpec(getConfiguredWidth() / columns, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i += columns) {
            int rowHeight = 0;
            for (int j = i; j < Math.min(i + columns, adapter.getCount()); j++) {
                View item = adapter.getView(j, null, list);
                item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            height += rowHeight;
        }
        setViewHeight(container, height + list.getPaddingTop() + list.getPaddingBottom());
    }
}
