package com.pelraria.business.report;

import com.pelraria.business.AppHolder;
import com.pelraria.business.logcache.PageLogManager;

import org.json.JSONObject;

/**
 * Records page stays into the local page_online_log cache, one JSON object per stay.
 */
public class EventRecorder {

    public static void recordEvent(String page, String extra, long stayMillis) {
        try {
            JSONObject log = new JSONObject();
            log.put("page", page);
            log.put("extra", extra);
            log.put("duration", stayMillis);
            PageLogManager.getInstance(AppHolder.getContext()).insertLog(log.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
