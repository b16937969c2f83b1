/*
 * Runs as a started service. Each start intent carries one event as a serializable extra, and its
 * full message is logged at info level. stopSelf(startId) stops the service only once no newer
 * start is pending.
 */
package com.rallarix.common.modules.logstatistics;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Writes each page event it is started with to the Android log, then stops.
 */
public class LogService extends LogServer {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LogServer", ((ILogEvent) intent.getSerializableExtra(EXTRA_EVENT)).getLogMessage());
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
