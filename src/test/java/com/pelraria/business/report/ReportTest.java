package com.pelraria.business.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.logcache.ButtonLogManager;
import com.pelraria.business.logcache.PageLogManager;
import com.pelraria.business.statistics.ActivityCodeMap;
import com.pelraria.business.statistics.BackgroundHandler;
import com.pelraria.business.statistics.StatisticsCallbacks;
import com.pelraria.common.version.AppInitializer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private PageLogManager pages;
    private ButtonLogManager buttons;

    @Before
    public void setUp() throws Exception {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        StubServer.start();
        pages = PageLogManager.getInstance(RuntimeEnvironment.getApplication());
        buttons = ButtonLogManager.getInstance(RuntimeEnvironment.getApplication());
        // The managers are shared across tests, so both caches are emptied (up to 1000 entries)
        // first.
        pages.deleteLogs(1000);
        buttons.deleteLogs(1000);
    }

    /** Runs the statistics thread's work, and the main thread the answers arrive on, until done holds. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s overall.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The statistics looper runs first, then the main looper, since each may post to the
            // other; repeated until done holds.
            shadowOf(BackgroundHandler.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static JSONObject params(String path, int index) throws Exception {
        List<Map<String, String>> calls = StubServer.calls(path);
        // A negative index counts from the end: -1 is the latest call.
        return new JSONObject(calls.get(index < 0 ? calls.size() + index : index).get("params"));
    }

    public static class Screen extends BaseActivity {
    }

    @Test
    public void pageStayAndButtonClickAreKeptUntilTheAppGoesToTheBackground() throws Exception {
        int onTimeCalls = StubServer.calls("/apppubliclogs/ontime").size();
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        // Stays at least 1100 ms, checked below as staytime >= 1100.
        Thread.sleep(1100);
        // Pausing ends the stay and caches one page record.
        screen.pause();
        // A four-argument entry and a six-argument one; both land in the button cache.
        ActEntryReporter.reportEntry("3010001", "", "click1", "click");
        ActEntryReporter.reportEntry("3040012", "page", "", "null", "4", "show");
        settle(() -> pages.getCount() == 1 && buttons.getLogs(10).length() == 2);
        // In the foreground nothing is sent to ontime yet.
        assertEquals(onTimeCalls, StubServer.calls("/apppubliclogs/ontime").size());

        // Going to the background sends both caches; they empty only after the uploads.
        StatisticsCallbacks.callbacks.onBackground();
        settle(() -> pages.getCount() == 0 && buttons.getLogs(10).length() == 0);

        JSONArray stays = new JSONArray(params("/apppubliclogs/ontime", -1).getString("data"));
        JSONObject stay = new JSONObject(stays.getString(0));
        assertEquals("other", stay.getString("page"));
        assertTrue(stay.getLong("staytime") >= 1100);
        JSONArray clicks = new JSONArray(params("/apppubliclogs/button", -1).getString("data"));
        assertEquals(2, clicks.length());
        JSONObject click = new JSONObject(clicks.getString(0));
        assertEquals("3010001", click.getString("actentryid"));
        assertEquals("click1", click.getString("subactentryid"));
        assertEquals("click", click.getString("action"));
        // The six-argument form carries the type, here "4".
        assertEquals("4", new JSONObject(clicks.getString(1)).getString("type"));
        assertEquals("welcome", ActivityCodeMap.getCode(RuntimeEnvironment.getApplication(), "WelcomeActivity"));
    }

    @Test
    public void logsStayCachedWhileTheServerFailsAndGoOutLater() throws Exception {
        int before = StubServer.calls("/apppubliclogs/ontime").size();
        // The first two ontime uploads fail, one with status 500 and one with an unreadable body.
        StubServer.fault("/apppubliclogs/ontime", "500", "garbage");
        EventRecorder.recordEvent("login", "null", 2000);
        settle(() -> pages.getCount() == 1);

        // Retries each round; the record stays cached until an upload gets a good answer.
        settle(() -> {
            EventRecorder.uploadRecords();
            return pages.getCount() == 0;
        });

        // At least three sends: the two failures and the success.
        assertTrue(StubServer.calls("/apppubliclogs/ontime").size() >= before + 3);
        // Every retry sends the same data as the first attempt.
        assertEquals(params("/apppubliclogs/ontime", before).getString("data"),
                params("/apppubliclogs/ontime", -1).getString("data"));
    }

    @Test
    public void installAndOpenReportsAreMarkedOnlyWhenSaved() throws Exception {
        // Removing the saved version and the open flag makes both reports due again.
        PreferenceStore.remove("key_app_ver");
        PreferenceStore.remove("OPEN_LOG_SUCCESS");
        PreferenceStore.setString("oaid", "oaid-1");
        int installs = StubServer.calls("/apppubliclogs/install").size();
        // install fails once with status 500, open once with an unreadable body.
        StubServer.fault("/apppubliclogs/install", "500");
        StubServer.fault("/apppubliclogs/open", "garbage");
        InstallLogReporter.reportInstall();
        OpenLogReporter.reportOpen();
        settle(() -> StubServer.calls("/apppubliclogs/install").size() > installs);
        // Gives the failed open report time to finish before checking that nothing was marked.
        Thread.sleep(500);
        // Neither mark is set after a failed send, so both reports are sent again later.
        assertEquals("", PreferenceStore.getString("key_app_ver", ""));
        assertFalse(PreferenceStore.getBoolean("OPEN_LOG_SUCCESS", false));

        InstallLogReporter.reportInstall();
        // Coming to the foreground sends the open report again.
        StatisticsCallbacks.callbacks.onForeground();
        // "100" is the app's versionCode, saved once the install report succeeds.
        settle(() -> "100".equals(PreferenceStore.getString("key_app_ver", ""))
                && PreferenceStore.getBoolean("OPEN_LOG_SUCCESS", false));
        assertEquals("oaid-1", params("/apppubliclogs/open", -1).getString("oaid"));
    }

    @Test
    public void appListCollectedAtStartGoesOutAndDeviceSnapshotsAreSent() throws Exception {
        // The App's start collects the installed apps' names (ConfigPreloader) in the background.
        settle(() -> PreferenceStore.contains("key_all_app_name_list"));
        // Counted after start-up collection, so only the upload below is measured.
        int lists = StubServer.calls("/apppubliclogs/applist").size();

        AppListReporter.uploadAppList();
        // The third argument goes out as micro, checked below as "75".
        DeviceEnvReporter.reportEnvironment(1, 2, 75, "hook");
        settle(() -> StubServer.calls("/apppubliclogs/applist").size() == lists + 1
                && !StubServer.calls("/apppubliclogs/spamuserlog").isEmpty());

        assertTrue(params("/apppubliclogs/applist", -1).getString("applist").contains("看图猜成语"));
        assertEquals("75", params("/apppubliclogs/spamuserlog", -1).getString("micro"));
    }
}
