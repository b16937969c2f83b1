/*
 * Writes info, debug and error lines under the "rallarix" tag or a given tag, and a null message
 * prints as "null". The varargs form formats only when arguments are passed, so a string
 * containing % is printed as is.
 */
package com.rallarix.common.core.debug.logger;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class Logger {
    private static final String TAG = "rallarix";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String format, Object... args) {
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
