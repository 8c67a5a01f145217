/*
 * Sets up process-wide state at application start. It registers the Application and its context in
 * AppHolder with ready set to false. It then copies app type id, channel and version strings into
 * UserInfoHolder, loads URL config and app ids, and turns debug logging off. AppHolder is filled
 * before any of the later initializers run.
 */
package com.pelraria.common.version;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.pelraria.business.AppHolder;
import com.pelraria.business.UserInfoHolder;
import com.pelraria.business.app.account.settings.AppIds;
import com.pelraria.business.app.config.UrlConfig;
import com.pelraria.business.utils.LogUtils;
import com.drarelin.cy.kantu.android.R;

public class AppInitializer {
    public static void init(Application app) {
        Context context = app.getApplicationContext();
        placeholder();
        initBusiness(app, context);
        initResources(context);
        UrlConfig.init(context, false);
        AppIds.load(context);
        LogUtils.setDebugEnabled(false);
    }

    private static void placeholder() {
    }

    private static void initBusiness(Application app, Context context) {
        // Ready is set to false here, and nothing in this class sets it to true.
        AppHolder.setReady(false);
        AppHolder.setApplication(app);
        AppHolder.setContext(context);
    }

    private static void initResources(Context context) {
        Resources res = context.getResources();
        // Each holder value comes from a string resource, so changing these resources changes the
        // app type id, channel and app version.
        UserInfoHolder.setAppTypeId(res.getString(R.string.apptypeid));
        UserInfoHolder.setChannel(res.getString(R.string.ver));
        UserInfoHolder.setAppVersion(res.getString(R.string.app_ver));
    }
}
