package com.fenvenex.xm.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvenex.shadow.base.SdkWrapper;
import com.google.gson.Gson;

/**
 * The download records, kept in the SDK's preferences by raw address.
 */
public class DownloadRecordStore {
    private static final Gson GSON = new Gson();

    /**
     * Read on every call from the SDK's context, so the SDK must be set up before any record is
     * used.
     */
    private static SharedPreferences prefs() {
        return SdkWrapper.getInstance().getContext().getSharedPreferences("xm_download_records", Context.MODE_PRIVATE);
    }

    public static DownloadRecord getRecord(String rawUrl) {
        String json = prefs().getString(rawUrl, null);
        // An address with no record gives null, not an empty record.
        return json == null ? null : GSON.fromJson(json, DownloadRecord.class);
    }

    public static void saveRecord(DownloadRecord record) {
        // apply() writes to disk in the background. A read right after still sees the new record,
        // because SharedPreferences keeps it in memory.
        prefs().edit().putString(record.getRawUrl(), GSON.toJson(record)).apply();
    }

    public static void removeRecord(String rawUrl) {
        prefs().edit().remove(rawUrl).apply();
    }
}
