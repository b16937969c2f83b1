package com.rallarix.app;

import android.os.Process;

import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.common.modules.ModuleManager;
import com.rallarix.common.modules.g.NetworkMonitor;
import com.rallarix.common.modules.h.SharedPrefsHelper;

/**
 * The application: creates the modules and sets the API configuration before any screen runs.
 */
public class TravelStudyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleManager.getInstance().init(this, SharedPrefsHelper.class, NetworkMonitor.class);
        ApiRequest.setConfiger(new TravelStudyConfig(this));
    }

    /**
     * Finishes every activity of the app, then ends its process.
     */
    public static void exitApp() {
        BaseApplication app = getInstance();
        if (app != null) {
            app.getActivityTracker().finishAll();
        }
        Process.killProcess(Process.myPid());
    }
}
