package com.pelraria.business.report;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.common.storage.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The install log, sent again whenever a device id becomes known (phone permission, OAID); a
 * saved report stores the app version under key_app_ver.
 */
public class InstallLogReporter {

    public static void reportInstall() {
        // The version is stored only after a saved answer. A failed post leaves key_app_ver
        // unchanged, so the report is sent again.
        EventCacheUploader.post(ApiUrls.installLogUrl, deviceParams(), saved -> {
            if (saved) {
                PreferenceStore.setString("key_app_ver", AppConfig.getAppVersion());
            }
        });
    }

    /** The device ids known now; "" for those not (yet) readable. */
    static Map<String, String> deviceParams() {
        // Shared with the open log, so both send the same fields.
        Map<String, String> params = new HashMap<>();
        params.put("ime", AppConfig.getIme());
        params.put("androidId", AppConfig.getAndroidId());
        // Before the ids are stored, "" is sent.
        params.put("oaid", PreferenceStore.getString("oaid", ""));
        params.put("aaid", PreferenceStore.getString("aaid", ""));
        params.put("installtime", AppConfig.getInstallTime());
        return params;
    }
}
