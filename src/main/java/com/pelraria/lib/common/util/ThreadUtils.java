package com.pelraria.lib.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's one background pool and the main thread's handler. */
public class ThreadUtils {
    /**
     * Cached pool: idle threads are reused, and a new one starts when all are busy, with no upper
     * limit.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    /**
     * Made on first use; synchronized so two threads cannot each make one.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnBackgroundThread(Runnable task) {
        BACKGROUND.execute(task);
    }

    /**
     * execute and runInBackground both go to runOnBackgroundThread.
     */
    public static void execute(Runnable task) {
        runOnBackgroundThread(task);
    }

    public static void runInBackground(Runnable task) {
        runOnBackgroundThread(task);
    }

    /** Runs at once when already on the main thread, otherwise posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task has finished before this returns; from any other thread
            // it runs later.
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }
}
