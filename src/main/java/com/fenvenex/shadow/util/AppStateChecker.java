package com.fenvenex.shadow.util;

import android.content.Context;

public class AppStateChecker {

    public static boolean isNetworkAvailable(Context context) {
        // Any connected active network counts, whether or not it actually reaches the internet.
        return NetInfo.getNetworkType(context) != null;
    }
}
