package com.rallarix.common.modules.logstatistics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.rallarix.common.app.BaseApplication;

/**
 * Abstract, so a concrete subclass must implement Service.onBind before it can run; LogService is
 * the one that is started.
 */
public abstract class LogServer extends Service {
    static final String EXTRA_EVENT = "log_event";

    public static void postEvent(ILogEvent event) {
        Context context = BaseApplication.getContext();
        context.startService(new Intent(context, LogService.class).putExtra(EXTRA_EVENT, event));
    }
}
