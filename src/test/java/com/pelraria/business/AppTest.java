package com.pelraria.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.drarelin.cy.kantu.android.R;
import com.pelraria.business.app.account.settings.AppIds;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.config.UrlConfig;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.prefs.RegionHistoryCache;
import com.pelraria.business.common.prefs.TrackingSourceCache;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.login.LoginTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theManifestsApplicationRunsTheInitializersAndWatchesTheNetwork() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof App);
        assertSame(app, AppHolder.getApplication());
        assertSame(app.getApplicationContext(), App.getContext());
        // The manifest's application has already run its initializers before the test starts.
        assertEquals("https://login.kantu.test", UrlConfig.loginUrl);
        assertEquals(app.getString(R.string.mi_wx_appid), AppIds.wxAppId);
        assertEquals("mi", UserInfoHolder.getChannel());
        assertTrue(PreferenceStore.contains("is_app_first_open"));

        List<Integer> events = new CopyOnWriteArrayList<>();
        Observer observer = (o, arg) -> events.add(((EventMessage) arg).getType());
        EventDispatcher.getInstance().addObserver(observer);
        // A connectivity change is passed on to the dispatcher's observers as event type 1.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The dispatcher is process-wide, so the observer is removed before asserting.
        EventDispatcher.getInstance().deleteObserver(observer);
        assertTrue(events.contains(1));
    }

    /** An empty answer to the region or tracking-source refresh is asked again at the next foreground. */
    @Test
    public void theForegroundRefreshesAskAgainAfterAnEmptyAnswer() throws Exception {
        StubServer.start();
        LoginTestSupport.trackThisApplication();
        // The caches are process-wide singletons. Their isGetting flags are cleared so that a
        // state left by an earlier test does not carry into this one.
        for (Object cache : new Object[]{RegionHistoryCache.getInstance(), TrackingSourceCache.getInstance()}) {
            Field getting = cache.getClass().getDeclaredField("isGetting");
            getting.setAccessible(true);
            getting.set(cache, false);
        }
        String[] paths = {"/zt_userinfo/query/getUserSphereOfActivity", "/querydata/query/getUserData"};
        int[] before = {StubServer.calls(paths[0]).size(), StubServer.calls(paths[1]).size()};
        // Both refreshes get an empty answer.
        StubServer.fault(paths[0], "empty");
        StubServer.fault(paths[1], "empty");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

        LoginTestSupport.await(() -> {
            // Each round brings the activity back to the foreground.
            screen.pause().stop().restart().resume();
            // More than one call past the baseline shows the refresh was asked again after the
            // empty answer.
            return StubServer.calls(paths[0]).size() > before[0] + 1 && StubServer.calls(paths[1]).size() > before[1] + 1;
        });
        screen.pause().stop().destroy();
    }
}
