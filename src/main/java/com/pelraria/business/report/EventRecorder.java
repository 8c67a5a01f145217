package com.pelraria.business.report;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.logcache.PageLogManager;
import com.pelraria.business.statistics.BackgroundHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Page stays: each is kept in page_online_log until uploaded to the online-time log.
 */
public class EventRecorder {

    public static void recordEvent(String page, String extra, long stayMillis) {
        Map<String, Object> log = new HashMap<>();
        log.put("page", page);
        log.put("extra", extra);
        // Stay time in milliseconds as given; time is when it was recorded.
        log.put("staytime", stayMillis);
        log.put("time", System.currentTimeMillis());
        // Inserted on the background handler, which also runs the upload's read and delete, so
        // they never overlap.
        BackgroundHandler.post(() -> PageLogManager.getInstance(AppHolder.getContext())
                .insertLog(new JSONObject(log).toString()));
    }

    public static void uploadRecords() {
        BackgroundHandler.post(() -> {
            PageLogManager manager = PageLogManager.getInstance(AppHolder.getContext());
            // Same batching and in-flight guard as button logs, keyed by the online-time url, so
            // both kinds may upload at once.
            EventCacheUploader.upload(ApiUrls.onTimeLogUrl, manager.getLogs(EventCacheUploader.UPLOAD_LIMIT),
                    manager::deleteLogs);
        });
    }
}
