package com.fenvenex.shadow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class ScreenInfo {

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        // This is the size the platform declares, whether or not a navigation bar is currently
        // shown. It is 0 when the dimen is not defined.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    /** The hardware serial, or null when the app may not read it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial(Context context) {
        try {
            // On API 26 and later, getSerial needs the phone permission and throws without it. The
            // exception gives null.
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return null;
        }
    }
}
