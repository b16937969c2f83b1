/*
 * Stand-in for the Zhuge SDK's foreground check (see ZhugeSDK): the packages of the processes
 * that run in the foreground.
 */
package com.zhuge.analysis.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppForegroundChecker {
    private final ActivityManager manager;

    public AppForegroundChecker(Context context) {
        manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public List<String> getForegroundPackages() {
        List<String> packages = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    packages.addAll(Arrays.asList(process.pkgList));
                }
            }
        }
        return packages;
    }
}
