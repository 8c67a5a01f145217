package com.fenvenex.xm.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps by key across runs, such as the local file of a downloaded address.
 */
public class ValueStore {
    private final SharedPreferences prefs;

    public ValueStore(Context context) {
        prefs = context.getSharedPreferences("xm_values", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        // A null key reads as missing instead of reaching the preferences; a key never put also
        // gives null.
        return key == null ? null : prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but a get right after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }
}
