/*
 * Reads display, package and device values through the context BaseApplication returns on each
 * call, keeping nothing.
 */
package com.rallarix.common.modules.helper;

import android.provider.Settings;

import com.rallarix.common.app.BaseApplication;

/**
 * Static app and device information.
 */
public class AppInfo {

    /**
     * The screen width in pixels, as text.
     */
    public static String getScreenWidth() {
        // widthPixels follows the current orientation, so the value changes when the device
        // rotates.
        return String.valueOf(BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels);
    }

    public static String getPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    /**
     * The id this install shares under: the device's Android id.
     */
    public static String getWid() {
        return Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
