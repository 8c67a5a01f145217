package com.tordavex.sdk.server.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/** Where the patch client keeps its state, and the app version a patch is made for. */
public class ServerUtils {

    public static File getVersionDir(Context context) {
        // Only names the folder; it is not created here.
        return new File(context.getFilesDir(), "tinker_server");
    }

    /** One version file per app package. */
    public static String getVersionFilePrefix(Context context) {
        return context.getPackageName();
    }

    /** versionName_versionCode of the installed app; null when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // "1.2.0" and 120 give "1.2.0_120"; a missing versionName gives "null_120".
            return info.versionName + "_" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The number in the text, or null when there is none. */
    public static Integer parseInteger(String text) {
        try {
            // Null text also throws NumberFormatException and gives null; a leading sign is
            // accepted, spaces or a decimal point are not.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
