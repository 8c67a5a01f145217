package com.pelraria.lib.common.util;

import android.os.SystemClock;

/** Lets one click through per window, so a double tap does not act twice. */
public class ClickThrottle {
    static final long WINDOW_MS = 500;
    /**
     * Starts one window back so the first click always passes, even just after boot: at now = 100,
     * 100 - (-500) = 600, which is not under 500.
     */
    private static long lastAllowed = -WINDOW_MS;

    public static synchronized boolean shouldAllow() {
        // Uptime since boot, so changing the wall clock cannot block or reopen the window.
        long now = SystemClock.elapsedRealtime();
        if (now - lastAllowed < WINDOW_MS) {
            return false;
        }
        lastAllowed = now;
        return true;
    }
}
