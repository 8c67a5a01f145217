package com.pelraria.lib.common.util;

import android.content.Context;

import java.io.File;

/** The folder where statistics records wait to be sent, one per app version. */
public class StorageUtils {
    public static void initCache(Context context, int appVersion) {
        // The result of mkdirs is ignored, so an existing folder is fine; each app version gets
        // its own folder.
        new File(context.getCacheDir(), "stat_" + appVersion).mkdirs();
    }
}
