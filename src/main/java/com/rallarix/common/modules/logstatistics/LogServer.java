package com.rallarix.common.modules.logstatistics;

import android.app.Service;

/**
 * Abstract, so a concrete subclass must implement Service.onBind before it can run.
 */
public abstract class LogServer extends Service {
    public static void postEvent(ILogEvent event) {

    }
}
