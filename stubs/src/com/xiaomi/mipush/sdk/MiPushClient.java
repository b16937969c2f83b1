/*
 * Stand-in for the Xiaomi push SDK, which no registry serves: it keeps whether push is on. b() is
 * the SDK's resumePush, a() its pausePush; isPushOn tells the state.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static boolean pushOn = true;

    public static void b(Context context, String category) {
        pushOn = true;
    }

    /**
     * Only flips the flag and ignores the context and category, unlike the Xiaomi SDK, which tells
     * its push service.
     */
    public static void a(Context context, String category) {
        pushOn = false;
    }

    public static boolean isPushOn() {
        return pushOn;
    }
}
