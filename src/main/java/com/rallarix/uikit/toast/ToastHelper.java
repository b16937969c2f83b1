/*
 * Shows a single centred toast through one shared ToastHelper instance. Each makeToast call
 * cancels the previous Toast, builds a new one with the text set in the custom view, and returns
 * the same instance so callers can chain show(). The inherited visible flag is set by show and
 * cleared only by dismiss, so isShowing does not follow the toast's own timeout. showToast uses
 * the application context with a short duration.
 */
package com.rallarix.uikit.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.common.app.BaseApplication;
import com.rallarix.uikit.ResourceIds;

public class ToastHelper extends BaseOverlay {
    private Toast toast;
    private static final ToastHelper INSTANCE = new ToastHelper();

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the context is null, so a chained show() needs a non-null context.
     */
    public static ToastHelper makeToast(Context context, int resId, int duration) {
        return context != null ? makeToast(context, context.getString(resId), duration) : null;
    }

    public static ToastHelper makeToast(Context context, CharSequence text, int duration) {
        return makeToast(context, text, LayoutInflater.from(context).inflate(ResourceIds.layout.toast_layout, null),
                ResourceIds.id.toast_text, duration);
    }


    /**
     * Cancelling the old toast first keeps repeated calls from queuing up several toasts. When
     * customView is null, no view is set on the toast.
     */
    public static ToastHelper makeToast(Context context, CharSequence text, View customView, int textViewId,
                                        int duration) {
        ToastHelper helper = getInstance();
        if (helper.toast != null) {
            helper.toast.cancel();
        }
        helper.toast = new Toast(context);
        helper.toast.setGravity(Gravity.CENTER, 0, 0);
        if (customView != null) {
            TextView tv = customView.findViewById(textViewId);
            if (tv != null) {
                tv.setText(text);
            }
            helper.toast.setView(customView);
        }
        helper.toast.setDuration(duration);
        return helper;
    }

    @Override
    public void show() {
        super.show();
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(String msg) {
        makeToast(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the string resource through the application context before building the toast.
     */
    public static void showToast(int stringRes) {
        makeToast(BaseApplication.getContext(), stringRes, Toast.LENGTH_SHORT).show();
    }
}
