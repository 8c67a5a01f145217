package com.fenvenex.shadow.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /** Whether the app with this package name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for the minimal info. Only whether the lookup succeeds matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
