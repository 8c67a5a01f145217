package com.fenvenex.shadow.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    /** Whether the app with this package name is installed. */
    public static boolean hasKey(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
