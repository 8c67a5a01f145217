package com.pelraria.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.busniess.login.LoginTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushSessionObserverTest {

    @Test
    public void collectionRunsFromTheStartAndStopsFiveMinutesAfterTheAppLeavesTheForeground() {
        PushSessionObserver observer = PushSessionObserver.getInstance();
        // Collection is already running when the observer is created, before any foreground event.
        assertTrue(observer.started);
        // Back in the foreground within five minutes: the pending stop is dropped.
        EventDispatcher.getInstance().dispatch(4, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Returning at minute 4 drops the pending stop, and leaving again starts a new five-minute
        // wait.
        EventDispatcher.getInstance().dispatch(4, true);
        EventDispatcher.getInstance().dispatch(4, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Only 4 of the new 5 minutes have passed, so collection is still on; one more minute ends
        // it.
        assertTrue(observer.started);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(observer.started);
        // Coming back after the stop restarts collection.
        EventDispatcher.getInstance().dispatch(4, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(observer.started);
    }

    @Test
    public void riskyEnvironmentIsUploadedOnLoginOnlyForASignedInUser() throws Exception {
        LoginTestSupport.freshStart();
        // Zeroing lastUploadTime keeps an upload made by another test from counting here.
        PushSessionObserver.getInstance().lastUploadTime = 0;
        // An emulator build with test keys and Xposed installed: 3 of the 5 signals, score 60.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:9/PSR1/1:userdebug/test-keys");
        ShadowBuild.setTags("test-keys");
        PackageInfo xposed = new PackageInfo();
        xposed.packageName = "de.robv.android.xposed.installer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(xposed);
        // With these three signals getHookDetectResult must return 1.
        assertEquals(1, PushSessionObserver.getHookDetectResult());

        int uploads = StubServer.calls("/apppubliclogs/spamuserlog").size();
        // Event 2 with no signed-in user must not upload; the second's wait lets a stray call
        // show.
        EventDispatcher.getInstance().dispatch(2);
        Thread.sleep(1000);
        assertEquals(uploads, StubServer.calls("/apppubliclogs/spamuserlog").size());

        // Signing in sends the upload; it is the first new call, at index uploads.
        String accid = LoginTestSupport.phoneAccount("13800000012");
        LoginTestSupport.await(() -> StubServer.calls("/apppubliclogs/spamuserlog").size() > uploads);
        JSONObject sent = new JSONObject(StubServer.calls("/apppubliclogs/spamuserlog").get(uploads).get("params"));
        assertEquals(accid, sent.getString("accid"));
        // The score counts 20 per signal, 3 × 20 = 60; tag lists the signals in this order.
        assertEquals("60", sent.getString("micro"));
        assertEquals("emulator,testkeys,hook", sent.getString("tag"));
    }
}
