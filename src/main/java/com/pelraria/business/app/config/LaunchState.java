package com.pelraria.business.app.config;

/**
 * Whether this process is the app's first launch since install.
 */
public class LaunchState {

    private static boolean firstOpen;

    /**
     * Set by the caller at start; the value lasts only as long as the process.
     */
    public static void setFirstOpen(boolean isFirstOpen) {
        firstOpen = isFirstOpen;
    }
}
