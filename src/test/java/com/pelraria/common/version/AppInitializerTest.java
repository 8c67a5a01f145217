package com.pelraria.common.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.pelraria.business.AppHolder;
import com.pelraria.business.UserInfoHolder;
import com.pelraria.business.app.account.settings.AppIds;
import com.pelraria.business.app.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void initLoadsHoldersProductionUrlsAndAppIds() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);

        assertSame(app, AppHolder.getApplication());
        // Initialising alone does not mark the holder ready.
        assertFalse(AppHolder.isReady());
        assertEquals("kantuccy", UserInfoHolder.getAppTypeId());
        assertEquals("mi", UserInfoHolder.getChannel());
        assertEquals("100", UserInfoHolder.getAppVersion());
        assertEquals("https://login.kantu.test", UrlConfig.loginUrl);
        assertEquals("https://h5.kantu.test/kantuccy/v1/index.html", UrlConfig.indexPageUrl);
        assertEquals("https://h5.kantu.test/strategies/index.html", UrlConfig.moneyStrategiesH5Url);
        // In production the backup user-info address equals the main one.
        assertEquals(UrlConfig.gameUserinfoUrl, UrlConfig.gameUserinfoBackupUrl);
        assertEquals("wxkantu000000001", AppIds.wxAppId);
        assertEquals("1000000001", AppIds.qqAppId);
    }

    @Test
    public void testModeAddsTestPrefixesWithTheirSchemes() {
        // Test mode puts a "test-" prefix on each host; login and coins switch to http, the others
        // keep https.
        UrlConfig.init(RuntimeEnvironment.getApplication(), true);

        assertEquals("http://test-login.kantu.test", UrlConfig.loginUrl);
        assertEquals("http://test-coins.kantu.test", UrlConfig.coinsUrl);
        assertEquals("https://test-gametask.kantu.test", UrlConfig.gameTaskUrl);
        assertEquals("https://test-anti.kantu.test", UrlConfig.antiIndulgenceUrl);
        assertEquals("https://test-gameuser.kantu.test", UrlConfig.gameUserinfoBackupUrl);
        assertEquals("https://test-h5.kantu.test/strategies/index.html", UrlConfig.moneyStrategiesH5Url);
    }
}
