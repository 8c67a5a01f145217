package com.pelraria.lib.common.util;

public class ThreadPoolUtils {

    /**
     * Same pool as ThreadUtils.
     */
    public static void execute(Runnable task) {
        ThreadUtils.runOnBackgroundThread(task);
    }
}
