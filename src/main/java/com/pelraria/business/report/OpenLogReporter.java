package com.pelraria.business.report;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.common.storage.PreferenceStore;

/**
 * The open log, sent on each return to the foreground and when a device id becomes known; a
 * saved report sets OPEN_LOG_SUCCESS.
 */
public class OpenLogReporter {

    public static void reportOpen() {
        // Sends the install log's device fields. This class only ever sets OPEN_LOG_SUCCESS to
        // true, never false.
        EventCacheUploader.post(ApiUrls.openLogUrl, InstallLogReporter.deviceParams(), saved -> {
            if (saved) {
                PreferenceStore.setBoolean("OPEN_LOG_SUCCESS", true);
            }
        });
    }
}
