/*
 * Wraps one lazily made Handler on the main looper, shared by every caller.
 */
package com.rallarix.common.modules.asynchandler;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class UIHandler {
    private static Handler handler;

    private static synchronized Handler handler() {
        // Created on first use under the class lock, so concurrent first calls get the same
        // handler.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }

    public static void cancelAll() {
        // A null token removes every callback and message on this shared handler, including those
        // posted by other callers.
        handler().removeCallbacksAndMessages(null);
    }
}
