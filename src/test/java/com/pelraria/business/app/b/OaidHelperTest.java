package com.pelraria.business.app.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.login.LoginTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    @Test
    public void theFirstOaidIsKeptAndSendsTheInstallAndOpenLogsOnce() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The start asked the OAID SDK already: the device's ids are kept.
        String oaid = PreferenceStore.getString("oaid", "");
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, PreferenceStore.getString("MainOAID", ""));
        assertEquals(32, PreferenceStore.getString("aaid", "").length());

        // Ids read once the app version is known and an open log went out; the device's AAID is
        // the invalid one.
        PreferenceStore.remove("oaid");
        PreferenceStore.remove("MainOAID");
        PreferenceStore.remove("aaid");
        PreferenceStore.setString("key_app_ver", "100");
        PreferenceStore.setBoolean("OPEN_LOG_SUCCESS", true);
        app.getSharedPreferences("msa_ids", 0).edit().putString("aaid", "5162B6957A42F8756401BAAC3ACC8F33").commit();
        int installs = StubServer.calls("/apppubliclogs/install").size();
        int opens = StubServer.calls("/apppubliclogs/open").size();
        OaidHelper.getInstance().init(app);
        PreferenceStore.remove("MainOAID");
        OaidHelper.getInstance().init(app);

        LoginTestSupport.await(() -> StubServer.calls("/apppubliclogs/install").size() > installs
                && StubServer.calls("/apppubliclogs/open").size() > opens);
        Thread.sleep(500);
        assertEquals(installs + 1, StubServer.calls("/apppubliclogs/install").size());
        assertEquals(opens + 1, StubServer.calls("/apppubliclogs/open").size());
        JSONObject sent = new JSONObject(StubServer.calls("/apppubliclogs/install").get(installs).get("params"));
        assertEquals(oaid, sent.getString("oaid"));
        String aaid = PreferenceStore.getString("aaid", "");
        assertEquals(32, aaid.length());
        assertNotEquals("5162B6957A42F8756401BAAC3ACC8F33", aaid);
    }
}
