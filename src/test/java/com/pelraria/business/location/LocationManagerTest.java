package com.pelraria.business.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.common.version.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Before
    public void setUp() throws Exception {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        StubServer.start();
        // Clearing the cached server location makes the first startLocation in each test ask the
        // server.
        PreferenceStore.remove("AMap_key_server_location");
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), running main-looper work each round; the
     * final assert reports the last value on timeout.
     */
    private static void awaitProvince(String province) throws InterruptedException {
        for (int i = 0; i < 200 && !province.equals(LocationManager.getInstance().getLastProvince()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(province, LocationManager.getInstance().getLastProvince());
    }

    @Test
    public void withoutLocationPermissionTheServerPlacesTheDeviceOncePerCachePeriod() throws Exception {
        // The server answers with full names, and the checks below expect the short forms, e.g.
        // "内蒙古" and "呼和浩特".
        StubServer.state().put("location", "内蒙古自治区,呼和浩特市,新城区");
        int before = StubServer.calls("/pubTool/getPos02").size();

        LocationManager.getInstance().startLocation();

        awaitProvince("内蒙古");
        assertEquals("呼和浩特", LocationManager.getInstance().getLastCity());
        assertEquals("新城区", LocationManager.getInstance().getLastDistrict());
        // A second start inside the cache period must reuse the stored answer; the sleep gives a
        // stray request time to be counted.
        LocationManager.getInstance().startLocation();
        Thread.sleep(500);
        assertEquals(before + 1, StubServer.calls("/pubTool/getPos02").size());
    }

    @Test
    public void withLocationPermissionButNoDeviceFixTheServerPlacesTheDevice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StubServer.state().put("location", "广东省,深圳市,南山区");

        LocationManager.getInstance().startLocation();

        awaitProvince("广东");
        assertEquals("深圳", LocationManager.getInstance().getLastCity());
        // The default true would fail this check, so the flag must have been stored as false.
        assertFalse(PreferenceStore.getBoolean("key_is_amap_location", true));
    }
}
