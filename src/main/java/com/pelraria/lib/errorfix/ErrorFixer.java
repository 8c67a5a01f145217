package com.pelraria.lib.errorfix;

import java.util.concurrent.TimeoutException;

/**
 * Keeps the app alive through a known system fault: the finalizer watchdog killing the process
 * with "...finalize() timed out" (a TimeoutException on FinalizerWatchdogDaemon). Every other
 * uncaught error goes on to the handler installed before.
 */
public class ErrorFixer {
    private static boolean installed;

    public static synchronized void install() {
        // Installing twice would wrap this handler in itself.
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if ("FinalizerWatchdogDaemon".equals(thread.getName()) && error instanceof TimeoutException) {
                // Returning drops the error, so the process is not ended for it.
                return;
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            } else {
                // With no earlier handler the error is only printed.
                error.printStackTrace();
            }
        });
    }
}
