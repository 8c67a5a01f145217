package com.tencent.tinker.lib.util;

import android.util.Log;

/**
 * Stand-in for Tinker's logger (com.tencent.tinker.lib.util.TinkerLog); Tinker is served by no
 * registry. Formats the message when arguments are given and hands it to android.util.Log.
 */
public class TinkerLog {

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        Log.e(tag, format(format, args), tr);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
