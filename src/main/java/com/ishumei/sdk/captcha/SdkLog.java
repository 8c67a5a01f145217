/*
 * Gates Android logging on a static switch and level; since debugEnabled is fixed false, every
 * method logs nothing.
 */
package com.ishumei.sdk.captcha;

import android.util.Log;

public class SdkLog {
    private static int logLevel;
    private static boolean debugEnabled;

    static {
        debugEnabled = false;
        // With debugging on, the level would be 4, so info passes but debug, which needs 3 or
        // lower, still does not.
        SdkLog.logLevel = debugEnabled ? 4 : 6;
    }

    public static void debug(String TAG, String msg) {
        if (SdkLog.debugEnabled && SdkLog.logLevel <= 3) {
            Log.d(TAG, msg);
        }
    }

    public static void logThrowable(Throwable t) {
        if (SdkLog.debugEnabled) {
            t.printStackTrace();
        }
    }

    public static void info(String TAG, String msg) {
        if (SdkLog.debugEnabled && SdkLog.logLevel <= 4) {
            Log.i(TAG, msg);
        }
    }
}
