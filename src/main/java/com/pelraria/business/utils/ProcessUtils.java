/*
 * Finds the current process name by matching this pid against the running app processes, and
 * caches whether that name equals the package name.
 */
package com.pelraria.business.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * Null until the first isMainProcess call; after that the cached answer is returned and later
     * contexts are ignored.
     */
    public static Boolean mainProcess;

    public static boolean isMainProcess(Context context) {
        if (mainProcess == null) {
            String process = getCurrentProcessName(context);
            // A name such as "pkg:remote" differs from "pkg", so that process counts as not main.
            mainProcess = process != null && process.equals(context.getPackageName());
        }
        return mainProcess;
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        return processInfo.processName;
                    }
                }
            }
        }
        // When no entry matches this pid, the package name is returned, which makes isMainProcess
        // report true.
        return context.getPackageName();
    }
}
