/*
 * Stand-in for the Zhuge SDK's time helper (see ZhugeSDK): epoch seconds with milliseconds.
 */
package com.zhuge.analysis.util;

public class TimeUtil {
    public static double toTimestamp(long millis) {
        return millis / 1000.0;
    }
}
