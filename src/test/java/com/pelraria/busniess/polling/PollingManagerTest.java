package com.pelraria.busniess.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.common.version.AppInitializer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PollingManagerTest {

    private static final String PATH = "/app-control/polling.config";

    /**
     * Waits at most 200 × 50 ms = 10 s and then asserts, so a condition that never holds fails
     * with its name.
     */
    private static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * The app starts polling once per process: the worker an earlier test's start made, and the
     * config it stored (the store outlives a test), are gone.
     */
    private static void newProcess() throws Exception {
        // Reflection clears the singleton so that start() creates a new worker. The old worker's
        // timer is cancelled so that it cannot poll during this test.
        Field instance = ConfigPollingWorker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ConfigPollingWorker started = (ConfigPollingWorker) instance.get(null);
        if (started != null && started.mTimerTask != null) started.mTimerTask.cancel();
        instance.set(null, null);
        // Clears what an earlier run stored. Otherwise the check that nothing is stored after the
        // failed poll could not pass.
        PreferenceStore.setString("polling_all", "");
        PreferenceStore.setBoolean("anti_indulgence_on_off", false);
    }

    @Test
    public void aFailedPollIsRetriedAfter30sAndTheConfigIsStored() throws Exception {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        StubServer.start();
        // Signed out, the poll sends haslogin "0" and the literal "null" as ttaccid.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        List<Integer> events = new CopyOnWriteArrayList<>();
        Observer observer = (o, arg) -> events.add(((EventMessage) arg).getType());
        EventDispatcher.getInstance().addObserver(observer);
        newProcess();
        int before = StubServer.calls(PATH).size();
        // The first poll gets a truncated reply and must store nothing.
        StubServer.fault(PATH, "truncated");

        PollingManager.start();
        await("first poll", () -> StubServer.calls(PATH).size() == before + 1);
        // Gives the failed reply time to be handled before checking that nothing was stored.
        Thread.sleep(300);
        assertTrue(PreferenceStore.getString("polling_all", "").isEmpty());
        // The retry is posted 30 s ahead on the main looper. Advancing the looper's clock fires it
        // without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        await("config stored", () -> events.contains(24));
        EventDispatcher.getInstance().deleteObserver(observer);
        List<Map<String, String>> calls = StubServer.calls(PATH);
        assertEquals(before + 2, calls.size());
        // Checks the second call, the retry, not the failed first poll.
        assertEquals("java", calls.get(before + 1).get("encryption"));
        JSONObject sent = new JSONObject(calls.get(before + 1).get("params"));
        assertEquals("0", sent.getString("haslogin"));
        assertEquals("null", sent.getString("ttaccid"));
        // The stored config must equal the stub's reply file exactly.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/polling-config.json")), "UTF-8"),
                PreferenceStore.getString("polling_all", ""));
        assertTrue(PreferenceStore.getBoolean("anti_indulgence_on_off", false));
        // The interval comes from the stored config and is applied after the store, so it is
        // awaited separately.
        await("new interval", () -> PreferenceStore.getLong("queue_request_interval", 0) == 600);
    }
}
