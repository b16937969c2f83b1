/*
 * Sets up the app once per process. The base class first stores the instance and starts tracking
 * activities. Then the two modules are created, the API configuration is installed, and a local
 * receiver clears the HTTP authorization whenever the logout action is broadcast. exitApp can be
 * called from anywhere: it closes the tracked activities before ending the process.
 */
package com.rallarix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.common.modules.ModuleManager;
import com.rallarix.common.modules.network.NetworkMonitor;
import com.rallarix.common.modules.helper.SharedPrefsHelper;
import com.rallarix.common.modules.http.HttpClient;

/**
 * The application: creates the modules and sets the API configuration before any screen runs.
 */
public class TravelStudyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Must run first, because it sets the static instance and the activity tracker that
        // exitApp relies on.
        super.onCreate();
        ModuleManager.getInstance().init(this, SharedPrefsHelper.class, NetworkMonitor.class);
        // Installed here so that every request made by a later screen reads the same
        // TravelStudyConfig.
        ApiRequest.setConfiger(new TravelStudyConfig(this));
        // A cleared session takes the HTTP client's token with it.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HttpClient.getInstance(context).setAuthorization(null);
            }
        }, new IntentFilter("com.rallarix.app.intent_logout"));
    }

    /**
     * Finishes every activity of the app, then ends its process.
     */
    public static void exitApp() {
        BaseApplication app = getInstance();
        if (app != null) {
            app.getActivityTracker().finishAll();
        }
        // Runs even when no instance exists, so the process always ends.
        Process.killProcess(Process.myPid());
    }
}
