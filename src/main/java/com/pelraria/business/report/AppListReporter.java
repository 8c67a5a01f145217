package com.pelraria.business.report;

import android.content.Context;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.app.b.InstalledAppNames;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the names of the installed apps and of those running, as InstalledAppNames keeps them.
 */
public class AppListReporter {

    public static void uploadAppList() {
        Context context = AppHolder.getContext();
        InstalledAppNames names = InstalledAppNames.getInstance();
        // Cached names are loaded first so getAppNameList can read them.
        names.loadCachedNames(context);
        String appList = names.getAppNameList();
        // Nothing collected yet: the collection started above is sent on a later call.
        if ("null".equals(appList)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("applist", appList);
        params.put("runapplist", names.getAppNames(context));
        // No callback: a failed post is not retried here. A later call sends the list again.
        EventCacheUploader.post(ApiUrls.appListLogUrl, params, null);
    }
}
