/*
 * Sets up the application at start. Loading the class already queues a batch of preload work
 * through ThreadUtils, so that work runs alongside init. init works on the calling thread in a
 * fixed order: server choice and version setup, then first-open state and config. After that come
 * third-party SDKs and the crash channel, then network and lifecycle listeners, and last
 * monitoring, app setup and the storage cache.
 */
package com.pelraria.busniess.welcome.init;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.pelraria.business.AppHolder;
import com.pelraria.business.UserInfoHolder;
import com.pelraria.business.statistics.StatisticsCallbacks;
import com.pelraria.business.app.base.ActivityTracker;
import com.pelraria.business.app.config.ConfigLoader;
import com.pelraria.business.app.config.ConfigPreloader;
import com.pelraria.business.app.config.LaunchState;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.app.setup.AppSetup;
import com.pelraria.business.app.setup.NewApiSetup;
import com.pelraria.business.common.prefs.RegionHistoryCache;
import com.pelraria.business.common.prefs.TrackingSourceCache;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.monitor.AppMonitor;
import com.pelraria.business.update.manager.UpdateConfig;
import com.pelraria.business.utils.EncryptUtils;
import com.pelraria.busniess.polling.PollingManager;
import com.pelraria.common.push.PushManager;
import com.pelraria.common.receiver.NetChangeReceiver;
import com.pelraria.identify.antiindulgence.AntiIndulgenceManager;
import com.pelraria.lib.common.util.MacAddressUtils;
import com.pelraria.lib.common.util.StorageUtils;
import com.pelraria.lib.common.util.ThreadUtils;
import com.pelraria.lib.errorfix.ErrorFixer;
import com.pelraria.lib.glide.GlideOkHttpConfigurer;

public class AppInitializer {

    static {
        // Runs once, when the class is first used, so the preload work is queued before init's
        // first line.
        initAsync();
    }

    public static void init(Application app) {
        EncryptUtils.changeServer(false);
        // Fully qualified because it is a different class with the same simple name as this one.
        com.pelraria.common.version.AppInitializer.init(app);
        // Greater than P means API 29 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            NewApiSetup.getInstance().setup(app);
        }
        initFirstOpenState();
        ConfigLoader.init(app.getApplicationContext());
        ThirdPartySdkInitializer.initSdks(app);
        ThirdPartySdkInitializer.setCrashChannel(app);
        initNetworkAndServices(app);
        AppMonitor.getInstance().init(app);
        AppSetup.getInstance().setup(AppHolder.getApplication());
        initStatistics();
    }

    private static void initFirstOpenState() {
        //判断是否第一次打开APP
        boolean isAppFirstOpen = PreferenceStore.getBoolean("is_app_first_open", true);
        // The stored flag defaults to true and is set to false on the first run. LaunchState gets
        // the value read before that write, so only the first launch sees true.
        if (isAppFirstOpen) {
            PreferenceStore.putBoolean("is_app_first_open", false);
        }
        LaunchState.setFirstOpen(isAppFirstOpen);
    }

    private static void initStatistics() {
        try {
            // An empty version becomes 0. A version that is not a plain integer, such as 1.2,
            // throws NumberFormatException, which is printed, and the cache setup is skipped.
            StorageUtils.initCache(AppHolder.getContext(), Integer.parseInt(TextUtils.isEmpty(UserInfoHolder.getAppVersion()) ? "0" : UserInfoHolder.getAppVersion()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initNetworkAndServices(Application app) {
        NetChangeReceiver.register(app.getApplicationContext());
        // UpdateConfig observes the shared dispatcher. The tracker is registered with the app
        // before any foreground or visibility listener is added.
        EventDispatcher.getInstance().addObserver(UpdateConfig.getInstance());
        ActivityTracker.register(app);
        ActivityTracker.addForegroundListener(StatisticsCallbacks.callbacks);
        ActivityTracker.addForegroundListener(PollingManager.listener);
        ActivityTracker.addForegroundListener(RegionHistoryCache.getInstance().listener);
        ActivityTracker.addForegroundListener(TrackingSourceCache.getInstance().listener);
        //防沉迷
        ActivityTracker.addVisibilityListener(AntiIndulgenceManager.INSTANCE.getTimerCallback());
    }

    private static void initAsync() {
        // Hands initAsyncTasks to ThreadUtils.execute; nothing in init waits for it.
        ThreadUtils.execute(AppInitializer::initAsyncTasks);
    }

    private static void initAsyncTasks() {
        MacAddressUtils.preloadMacAddress();
        ConfigPreloader.preload();
        ErrorFixer.install();
        GlideOkHttpConfigurer.injectClient();
        PushManager.Companion.getOrCreate().prepare(AppHolder.getApplication());
    }
}
