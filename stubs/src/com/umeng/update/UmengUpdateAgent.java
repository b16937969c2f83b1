/*
 * Stand-in for the Umeng update SDK, which no registry serves: it compares the app's version with
 * the latest version that the manifest setting UMENG_UPDATE_LATEST_VERSION names, and answers
 * update (0) or none (1); an automatic check off Wi-Fi answers 2 when only Wi-Fi is allowed.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;
    private static boolean onlyWifi;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    /**
     * Empty in this stub, while the Umeng SDK uses this switch to check at run time that the
     * update setup is correct.
     */
    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void update(Context context) {
        check(context, onlyWifi);
    }

    public static void forceUpdate(Context context) {
        check(context, false);
    }

    /**
     * Shows only the new version and an OK button, while the Umeng SDK's dialog also offers to
     * download and install the update.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Reads the answer from this app's own manifest instead of asking Umeng's server, so it never
     * waits on a request or times out.
     */
    private static void check(final Context context, boolean wifiOnly) {
        final int status;
        UpdateResponse response = null;
        if (wifiOnly && !onWifi(context)) {
            status = 2;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                String current = pm.getPackageInfo(context.getPackageName(), 0).versionName;
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object latest = info.metaData == null ? null : info.metaData.get("UMENG_UPDATE_LATEST_VERSION");
                boolean newer = latest != null && compare(String.valueOf(latest), current) > 0;
                status = newer ? 0 : 1;
                response = newer ? new UpdateResponse(String.valueOf(latest)) : null;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        final UpdateResponse answer = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(status, answer);
                } else if (status == 0) {
                    showUpdateDialog(context, answer);
                }
            }
        });
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
