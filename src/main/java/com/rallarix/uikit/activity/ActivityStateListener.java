package com.rallarix.uikit.activity;

/**
 * Told each lifecycle state of an activity, as the state codes in ActivityStateNotifier.STATE_NAMES.
 */
public interface ActivityStateListener {
    void onStateChanged(ActivityStateNotifier notifier, int state);
}
