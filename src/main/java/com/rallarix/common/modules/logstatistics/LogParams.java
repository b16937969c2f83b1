/*
 * Holds a log's name, timing values and parent event; it is serializable along with its parent
 * ILogEvent.
 */
package com.rallarix.common.modules.logstatistics;

import android.os.SystemClock;

import java.io.Serializable;

public class LogParams implements Serializable {
    public String logName;
    public long startTime;
    public long endTime;
    public double duration;
    public ILogEvent parent;

    public LogParams(String logName) {
        this.logName = logName;
    }

    /**
     * Measures against `SystemClock.uptimeMillis`, so `startTime` must come from that clock; for
     * example, a `startTime` of 1000 at an uptime of 1500 gives 500. A `startTime` of 0 means not
     * started, so the result is 0.
     */
    public long durationNow() {
        if (startTime != 0)
            return SystemClock.uptimeMillis() - startTime;
        else
            return 0;
    }
}
