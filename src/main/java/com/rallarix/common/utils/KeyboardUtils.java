/*
 * Both methods go through one helper with a different show flag.
 */
package com.rallarix.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard.
 */
public class KeyboardUtils {

    public static void showSoftInputForced(Context context) {
        show(context, InputMethodManager.SHOW_FORCED);
    }

    public static void showSoftInputImplicit(Context context) {
        show(context, InputMethodManager.SHOW_IMPLICIT);
    }

    private static void show(Context context, int flags) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips visibility, so when the keyboard is already showing this call
            // hides it.
            imm.toggleSoftInput(flags, 0);
        }
    }
}
