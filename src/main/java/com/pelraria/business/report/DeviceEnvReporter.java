package com.pelraria.business.report;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a device-environment snapshot of the signed-in user to the spam-user log.
 */
public class DeviceEnvReporter {

    /**
     * The numbers go as decimal text, e.g. 2, 0, 1 as "2", "0", "1". Nothing is cached, so a
     * failed post is lost.
     */
    public static void reportEnvironment(int major, int minor, int micro, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", AppConfig.getAccId());
        params.put("major", String.valueOf(major));
        params.put("minor", String.valueOf(minor));
        params.put("micro", String.valueOf(micro));
        params.put("tag", tag);
        EventCacheUploader.post(ApiUrls.spamUserLogUrl, params, null);
    }
}
