package com.pelraria.business.app.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.login.LoginTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    private static long sent(String path, String oaid) {
        // StubServer's record of calls is shared by all tests in the process, so only calls whose
        // params contain this exact "oaid":"<value>" pair are counted.
        return StubServer.calls(path).stream().filter(call -> call.get("params").contains("\"oaid\":\"" + oaid + "\"")).count();
    }

    @Test
    public void theFirstOaidIsKeptAndSendsTheInstallAndOpenLogsOnce() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The start asked the OAID SDK already: the device's ids are kept.
        assertFalse(PreferenceStore.getString("MainOAID", "").isEmpty());
        // The stored AAID is 32 characters.
        assertEquals(32, PreferenceStore.getString("aaid", "").length());

        // Ids read once the app version is known and an open log went out; the device's AAID is
        // the invalid one.
        PreferenceStore.remove("oaid");
        PreferenceStore.remove("MainOAID");
        PreferenceStore.remove("aaid");
        PreferenceStore.setString("key_app_ver", "100");
        PreferenceStore.setBoolean("OPEN_LOG_SUCCESS", true);
        // init takes its ids from the msa_ids preferences; the second test changes them between
        // calls.
        app.getSharedPreferences("msa_ids", 0).edit().putString("aaid", "5162B6957A42F8756401BAAC3ACC8F33").commit();
        OaidHelper.getInstance().init(app);
        String oaid = PreferenceStore.getString("oaid", "");
        assertEquals(oaid, app.getSharedPreferences("msa_ids", 0).getString("oaid", null));
        assertEquals(oaid, PreferenceStore.getString("MainOAID", ""));
        // A second init with MainOAID gone must not send the logs again; both counts below stay 1.
        PreferenceStore.remove("MainOAID");
        OaidHelper.getInstance().init(app);

        // Other tests' logs may still arrive: count those carrying this device's OAID.
        LoginTestSupport.await(() -> sent("/apppubliclogs/install", oaid) > 0 && sent("/apppubliclogs/open", oaid) > 0);
        // The extra 500 ms gives a duplicate log time to arrive, so a second send would fail the
        // counts.
        Thread.sleep(500);
        assertEquals(1, sent("/apppubliclogs/install", oaid));
        assertEquals(1, sent("/apppubliclogs/open", oaid));
        String aaid = PreferenceStore.getString("aaid", "");
        assertEquals(32, aaid.length());
        // The AAID this test treats as invalid is replaced, not stored.
        assertNotEquals("5162B6957A42F8756401BAAC3ACC8F33", aaid);
    }

    @Test
    public void theInvalidAaidIsNotKeptSoALaterCallbackWithAnOaidFillsIt() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.remove("oaid");
        PreferenceStore.remove("MainOAID");
        PreferenceStore.remove("aaid");
        app.getSharedPreferences("msa_ids", 0).edit().putString("oaid", "").putString("aaid", "5162B6957A42F8756401BAAC3ACC8F33").commit();
        OaidHelper.getInstance().init(app);
        // With an empty OAID and the invalid AAID, nothing is stored for aaid.
        assertEquals("", PreferenceStore.getString("aaid", ""));

        // Once an OAID is present, a later init fills aaid.
        app.getSharedPreferences("msa_ids", 0).edit().putString("oaid", "a-device-oaid").commit();
        OaidHelper.getInstance().init(app);
        assertEquals(32, PreferenceStore.getString("aaid", "").length());
    }
}
