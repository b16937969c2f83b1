/*
 * Stand-in for the Zhuge analytics SDK, which no registry serves. It turns the app's calls into
 * com.zhuge.analysis.cache.Event records and hands them to the project's own StatisticsUploader.
 * Names are the ones the app calls: b() is getInstance(), a(Context, String) tracks an event,
 * a(Context) starts or continues the session.
 */
package com.zhuge.analysis.stat;

import android.content.Context;

import com.zhuge.analysis.cache.Event;
import com.zhuge.analysis.cache.StatisticsUploader;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhugeSDK {
    private static final ZhugeSDK instance = new ZhugeSDK();
    private final SdkConfig config = new SdkConfig();
    private StatisticsUploader uploader;
    private Context app;

    public static ZhugeSDK getInstance() {
        return instance;
    }

    public static ZhugeSDK b() {
        return instance;
    }

    public SdkConfig getConfig() {
        return config;
    }

    /**
     * Starts the SDK with the application context, once for each application, then continues the
     * session.
     */
    public synchronized void a(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (uploader == null || app != application) {
            if (uploader != null) {
                uploader.stopScheduler();
            }
            app = application;
            config.init(app);
            uploader = new StatisticsUploader(app, "zhuge", "zhuge_events_" + config.getAppKey());
        }
        config.continueSession();
    }

    /**
     * Records a custom event.
     */
    public void a(Context context, String eventName) {
        JSONObject props = new JSONObject();
        try {
            props.put("eid", eventName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        record(context, "cus", props);
    }

    /**
     * Records who the user is.
     */
    public void identify(Context context, String uid, JSONObject props) {
        try {
            JSONObject userProps = new JSONObject(props == null ? "{}" : props.toString());
            userProps.put("cuid", uid);
            record(context, "idf", userProps);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void record(Context context, String type, JSONObject props) {
        a(context);
        Event event = new Event();
        try {
            event.put("et", type);
            event.put("ts", System.currentTimeMillis() / 1000);
            event.put("sid", config.getSessionId());
            event.put("pr", props);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        uploader.addEvent(event);
        uploader.upload(false);
    }
}
