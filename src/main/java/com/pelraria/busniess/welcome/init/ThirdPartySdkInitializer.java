package com.pelraria.busniess.welcome.init;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.ishumei.smantifraud.SmAntiFraud;
import com.pelraria.business.AppHolder;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.busniess.login.pay.MiLoginManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.drarelin.cy.kantu.android.R;

import java.util.HashMap;

public class ThirdPartySdkInitializer {

    public static void initSdks(Application app) {
        AdSdkInitializer.init(app);
        initGlideAndLogin(app);
    }

    private static void initGlideAndLogin(Application app) {
        initAntiFraud(app.getApplicationContext());

        try {
            // Gives Glide its own view tag key so it does not clash with other tags set on the
            // same views; a failure is only logged.
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MiLoginManager.INSTANCE.initSdk(AppHolder.getContext());
    }

    public static void initCrashReport(Application app) {
        try {
            CrashReport.initCrashReport(app, app.getString(R.string.bugly_appid), false);
            // The reported version is the version resource with "_1" appended, for example "1.2.0"
            // becomes "1.2.0_1".
            CrashReport.setAppVersion(app, AppHolder.getContext().getResources().getString(R.string.ver) + "_1");
        } catch (Exception ignored) {
        }
    }

    public static void setCrashChannel(Application app) {
        try {
            CrashReport.setAppChannel(app, AppConfig.getChannel());
        } catch (Exception ignored) {
        }
    }

    private static void initAntiFraud(Context ctx) {
        // Anti-fraud is created with the organization from resources and the app channel ID.
        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setOrganization(ctx.getString(R.string.shumei_organization));
        option.setChannel(AppConfig.getChannel());
        SmAntiFraud.create(ctx, option);
    }

    public static void initX5Web(Context ctx) {
        HashMap<String, Object> map = new HashMap<>();
        // These TBS settings must be applied before initX5Environment, because they only take
        // effect at init.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(ctx, new QbSdk.PreInitCallback() {
            // Both callbacks are left empty, so the outcome of the X5 setup is not tracked.
            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }
}
