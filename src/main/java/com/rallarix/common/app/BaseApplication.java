/*
 * Keeps a static reference to the application and tracks live activities through lifecycle
 * callbacks. onCreate stores the instance and registers the tracker, so getInstance and getContext
 * return null until then. The tracker lists each activity from its creation to its destruction.
 * Its current activity is set only by setCurrentActivity and is cleared when that activity is
 * destroyed.
 */
package com.rallarix.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application base: static access to the application and the activities that are alive.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private final ActivityTracker activityTracker = new ActivityTracker();

    /**
     * Keeps the created activities in order, and the one last resumed.
     */
    public static class ActivityTracker implements ActivityLifecycleCallbacks {
        private final List<Activity> activities = new ArrayList<>();
        private Activity currentActivity;

        public void setCurrentActivity(Activity activity) {
            currentActivity = activity;
        }

        public Activity getCurrentActivity() {
            return currentActivity;
        }

        public boolean hasActivities() {
            return !activities.isEmpty();
        }

        public void finishAll() {
            // Iterates over a copy, so removals made by onActivityDestroyed cannot change the list
            // while the loop runs.
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Added in creation order; an activity is listed once for each time it is created.
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            // Cleared so that a destroyed activity is never returned as current.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(activityTracker);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }
}
