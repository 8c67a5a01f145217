/*
 * Lazily starts one named background thread and hands out a Handler bound to its looper, so posted
 * Runnables run one at a time, in posting order, off the caller's thread.
 */
package com.pelraria.business.statistics;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {

    private final static HandlerThread thread = new HandlerThread("saveAppStatisticsLog");
    private static Handler handler;

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (BackgroundHandler.class) {
                if (handler == null) {
                    // A HandlerThread can be started only once, so the start stays inside the
                    // locked check; getLooper waits until the started thread has its looper ready.
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    public static void post(Runnable r) {
        getHandler().post(r);
    }
}
