package com.pelraria.business.app.config;

import android.content.Context;

import com.pelraria.business.common.storage.PreferenceStore;

/**
 * Loads at start the values AppConfig keeps for the process: this launch's time, and the previous
 * launch's from the store.
 */
public class ConfigLoader {

    public static void init(Context context) {
        // Read before the write below, so lastStat holds the previous launch's time, or "" on the
        // first launch.
        AppConfig.lastStat = PreferenceStore.getString("key_this_stat", "");
        AppConfig.thisStat = String.valueOf(System.currentTimeMillis());
        PreferenceStore.setString("key_this_stat", AppConfig.thisStat);
    }
}
