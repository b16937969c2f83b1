/*
 * Stand-in for the Zhuge SDK's configuration (see ZhugeSDK): keys from the manifest meta-data,
 * the device id, timeouts, batch sizes, the upload address and the session, as StatisticsUploader
 * reads them.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class SdkConfig {
    private String appKey = "";
    private String channel = "";
    private String deviceId = "";
    private String uploadUrl = "https://apipool.stats.example/APIPOOL/";
    private boolean debug;
    private long sessionId;
    private long lastActive;

    void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData == null ? new Bundle() : info.metaData;
            appKey = String.valueOf(meta.get("ZHUGE_APPKEY"));
            channel = String.valueOf(meta.get("ZHUGE_CHANNEL"));
            if (meta.get("ZHUGE_UPLOAD_URL") != null) {
                uploadUrl = String.valueOf(meta.get("ZHUGE_UPLOAD_URL"));
            }
            debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            log("no meta-data: " + e);
        }
        deviceId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public void log(String msg) {
        if (debug) {
            Log.d("zhuge", msg);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Where batches are posted: the manifest setting ZHUGE_UPLOAD_URL, else the SDK's own host.
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Seconds between checks that the app is still in the foreground.
     */
    public long getSessionCheckInterval() {
        return 30;
    }

    public int getMaxDailyUploads() {
        return 500;
    }

    public int getUploadBatchSize() {
        return 5;
    }

    public int getConnectTimeout() {
        return 15000;
    }

    public int getSocketTimeout() {
        return 30000;
    }

    public synchronized long getSessionId() {
        return sessionId;
    }

    /**
     * Sets the session id; 0 ends the session.
     */
    public synchronized void updateSession(Context context, int id) {
        sessionId = id;
    }

    /**
     * Starts a session when none runs, and marks it active now.
     */
    public synchronized void continueSession() {
        lastActive = System.currentTimeMillis();
        if (sessionId == 0) {
            sessionId = lastActive / 1000;
        }
    }
}
