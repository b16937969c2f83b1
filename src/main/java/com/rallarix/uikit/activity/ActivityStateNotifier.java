package com.rallarix.uikit.activity;

/**
 * An activity that reports its lifecycle states to listeners; it listens to itself too.
 */
public interface ActivityStateNotifier extends ActivityStateListener {
    /**
     * The state codes' names, indexed by code.
     */
    String[] STATE_NAMES = {"onCreate", "onStart", "onResume", "onAttachedToWindow", "onNewIntent",
            "onPause", "onStop", "onDestroy", "onDetachedFromWindow", "onLowMemory", "onPostResume",
            "onRestart", "onRestoreInstanceState", "onSaveInstanceState"};

    void addListener(ActivityStateListener listener);

    void removeListener(ActivityStateListener listener);
}
