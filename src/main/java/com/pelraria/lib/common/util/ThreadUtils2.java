package com.pelraria.lib.common.util;

public class ThreadUtils2 {

    public static void execute(Runnable task) {
        ThreadUtils.runOnBackgroundThread(task);
    }

    public static void runInBackground(Runnable task) {
        ThreadUtils.runOnBackgroundThread(task);
    }
}
