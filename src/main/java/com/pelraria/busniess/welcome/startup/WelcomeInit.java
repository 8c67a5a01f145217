package com.pelraria.busniess.welcome.startup;

import android.content.Context;

import com.pelraria.business.location.LocationManager;
import com.pelraria.business.ijk.player.IjkLoader;
import com.pelraria.business.statistics.AlbumCounter;
import com.pelraria.business.update.manager.UpdateConfig;
import com.pelraria.lib.common.util.ThreadUtils;

public class WelcomeInit {
    public static void launch(Context context) {
        UpdateConfig.getInstance().checkUpdate(context, 0);
        // Runs the module setup on a worker thread from ThreadUtils, so launch returns before
        // location, player loading and counting finish.
        ThreadUtils.execute(() -> initModules(context));
    }

    private static void initModules(Context context) {
        LocationManager.getInstance().startLocation();
        IjkLoader.init(context);
        AlbumCounter.count();
    }
}
