/*
 * Supplies the API layer with this app's settings. The service and register server both come from
 * a string resource, the version comes from the package manager, and the rest are fixed empty or
 * false values. parseJson keeps the splash screen from the server's global config and announces it
 * with a local broadcast; receivers then read it through getSplashScreen. The static methods read
 * and write the "mipush_open" preference through SharedPrefsHelper.
 */
package com.rallarix.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiConfiger;
import com.rallarix.common.modules.helper.SharedPrefsHelper;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.sdk.api.model.SplashScreen;

import org.json.JSONException;

/**
 * The app's API configuration: the content server's address comes from the api_service setting;
 * the global config the server hands out carries the splash screen.
 */
public class TravelStudyConfig extends ApiConfiger {
    /**
     * Sent when a new global config (a new splash screen) has been read.
     */
    public static final String ACTION_CONFIG_CHANGED = "com.rallarix.app.Update_Global_Config_Changed";

    /**
     * The web pages of shared items: the item's id is appended.
     */
    public static String SHARE_LINK_ACTIVE = "http://m.app.example/#/activity/";
    public static String SHARE_LINK_SUBJECT = "http://m.app.example/#/thematic/";
    public static String SHARE_LINK_TRIP_NOTE = "http://m.app.example/#/tripnote/";

    private final Context context;
    private SplashScreen splashScreen;

    public TravelStudyConfig(Context context) {
        // Holds the application context when there is one, so this config, which lives as long as
        // the process, does not keep an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject obj = JsonUtils.parseJsonObject(json);
            // Without a SplashScreen object, the previous splash screen stays and no broadcast is
            // sent.
            if (obj.has("SplashScreen") && obj.get("SplashScreen").isJsonObject()) {
                SplashScreen splash = new SplashScreen();
                splash.parseJson(obj.get("SplashScreen").toString());
                // Assigned before the broadcast, so a receiver that calls getSplashScreen already
                // gets the new one.
                splashScreen = splash;
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CONFIG_CHANGED));
            }
        }
    }

    /**
     * Whether push messages are on; on until the user turns them off.
     */
    public static boolean isOpenMiPush() {
        // The cast needs the stored value to be a Boolean, which the two setters below always
        // write.
        return (Boolean) SharedPrefsHelper.getValue("mipush_open", true);
    }

    public static void openMiPush() {
        SharedPrefsHelper.putValue("mipush_open", true);
    }

    public static void closeMiPush() {
        SharedPrefsHelper.putValue("mipush_open", false);
    }

    public SplashScreen getSplashScreen() {
        // Null until a global config with a splash screen has been parsed.
        return splashScreen;
    }

    @Override
    public String getService() {
        return context.getString(R.string.api_service);
    }

    @Override
    public String getRegisterServer() {
        // Registration goes to the same address as content.
        return getService();
    }

    @Override
    public String getProxyServer() {
        return "";
    }

    @Override
    public String getCountServer() {
        return "";
    }

    @Override
    public boolean isUpgrade() {
        return false;
    }

    @Override
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version, so the About screen then shows only "V".
            return "";
        }
    }

    @Override
    public String getAccessKey() {
        return "";
    }

    @Override
    public String getSecurityKey() {
        return "";
    }
}
