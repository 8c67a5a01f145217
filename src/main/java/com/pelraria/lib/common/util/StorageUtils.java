package com.pelraria.lib.common.util;

import android.content.Context;

import java.io.File;

/** The folder where statistics records wait to be sent, one per device id. */
public class StorageUtils {
    public static void initCache(Context context, int deviceId) {
        new File(context.getCacheDir(), "stat_" + deviceId).mkdirs();
    }
}
