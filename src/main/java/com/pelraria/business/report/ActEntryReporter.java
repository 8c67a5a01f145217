package com.pelraria.business.report;

import com.pelraria.business.AppHolder;
import com.pelraria.business.logcache.ButtonLogManager;
import com.pelraria.business.statistics.BackgroundHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Button and dialog actions (show, click, close) by entry id: each is kept in btn_click_log until
 * EventCacheUploader sends it.
 */
public class ActEntryReporter {

    /**
     * Short form: extra and type are sent as empty strings.
     */
    public static void reportEntry(String actEntryId, String pageType, String subEntryId, String action) {
        reportEntry(actEntryId, pageType, subEntryId, "", "", action);
    }

    public static void reportEntry(String actEntryId, String pageType, String subEntryId, String extra,
                                   String type, String action) {
        Map<String, Object> log = new HashMap<>();
        log.put("actentryid", actEntryId);
        log.put("pagetype", pageType);
        log.put("subactentryid", subEntryId);
        log.put("extra", extra);
        log.put("type", type);
        log.put("action", action);
        // The time of the action, not of the insert, which runs later on the background handler.
        log.put("time", System.currentTimeMillis());
        // The database write goes to the background handler, so the caller's thread does not wait
        // on it.
        BackgroundHandler.post(() -> ButtonLogManager.getInstance(AppHolder.getContext())
                .insertLog(new JSONObject(log).toString()));
    }
}
