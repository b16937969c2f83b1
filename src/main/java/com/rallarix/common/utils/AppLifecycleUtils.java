/*
 * Answers two app-wide questions through the application singleton and the package manager.
 */
package com.rallarix.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rallarix.common.app.BaseApplication;

/**
 * The app's running activities and its manifest meta-data.
 */
public class AppLifecycleUtils {

    public static boolean hasRunningActivities(Context context) {
        BaseApplication app = BaseApplication.getInstance();
        // False while no application instance is available.
        return app != null && app.getActivityTracker().hasActivities();
    }

    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text, so an integer 5 gives "5". A missing key, no
            // meta-data or an unknown package gives "".
            return info.metaData == null || info.metaData.get(key) == null ? "" : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
