package com.pelraria.busniess.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.drarelin.cy.kantu.android.mi.wxapi.WXEntryActivity;
import com.pelraria.business.app.account.settings.AppIds;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.app.base.ActivityTracker;
import com.pelraria.business.utils.social.WeChatHelper;
import com.pelraria.busniess.login.listener.LoginListener;
import com.pelraria.busniess.login.model.SmsLoginModel;
import com.pelraria.common.version.AppInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.SignIn;
import backend.StubServer;

/** A fresh app (no account) against a fresh sign-in service, and waiting for its answers. */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /**
     * The order matters. The account singleton is cleared before logout, so logout runs on a
     * manager built for this test's application.
     */
    public static void freshStart() throws Exception {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        StubServer.start();
        SignIn.reset();
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static singleton outlives the test. Nulling it makes getInstance build a new one with
        // this application.
        instance.set(null, null);
        // Clears any account the new manager loads from storage, so every test starts signed out.
        account().logout();
        // Drops the helper built with an earlier test's application.
        WeChatHelper.instance = null;
        // The store keeps the preferences of the first Application: this test's app gets its own.
        Field prefs = PreferenceStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    static AccountManager account() {
        return AccountManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main thread until the condition holds; answers arrive on it from the network. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 20 s of wall time. Network answers come from other threads, so main-thread idling alone
        // cannot bound the wait.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Fails the test instead of looping forever when the condition never holds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives network threads time to post their answers before the next idle.
            Thread.sleep(20);
        }
    }

    /** The text of the dialog's text view. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The shown dialog of the type that is still showing, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }

    /** What WeChat does after the user agrees: its answer reaches WXEntryActivity. */
    static void weChatAnswers(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The intent is addressed to the app's own WXEntryActivity, as a real reply would be.
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + AppIds.wxAppId;
        // The sending context reports WeChat's package name, so the message appears to come from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The send only records an intent. It is taken back here, given the token extra, and used
        // to build WXEntryActivity for real.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    static String smsCode(String phone) {
        // The stub server keeps each sent code under "sms:" plus the phone; the value is null
        // until a code has been sent.
        return (String) StubServer.state().get("sms:" + phone);
    }

    /** An account that signed in with its phone earlier, through the SMS model. */
    public static String phoneAccount(String phone) throws Exception {
        // A one-element array, so the anonymous listener can set the flag.
        boolean[] done = {false};
        SmsLoginModel model = new SmsLoginModel(RuntimeEnvironment.getApplication(), new LoginListener() {
            @Override
            public void onLoginSuccess(String message) {
                done[0] = true;
            }
        });
        model.sendSmsCode(phone, "login");
        // Waits for the code to reach the server state before verifying with it.
        await(() -> smsCode(phone) != null);
        model.verifySmsCode(phone, smsCode(phone), "", "1");
        await(() -> done[0]);
        // The account id this phone is now signed in as.
        return account().getAccid();
    }

    /**
     * The App registers the tracker once per process, with the first test's application; this
     * test's application gets the same callbacks, once, with the counts of a new process.
     */
    public static void trackThisApplication() throws Exception {
        for (String name : new String[]{"startedCount", "wasForeground", "wasBackground"}) {
            Field field = ActivityTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            // startedCount goes back to 0 and both flags to false, the state of a new process.
            field.set(null, name.equals("startedCount") ? 0 : false);
        }
        Field instance = ActivityTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Application.ActivityLifecycleCallbacks tracker = (Application.ActivityLifecycleCallbacks) instance.get(null);
        Application application = RuntimeEnvironment.getApplication();
        // Unregistering first keeps the callbacks from arriving twice when the tracker was already
        // registered here.
        application.unregisterActivityLifecycleCallbacks(tracker);
        application.registerActivityLifecycleCallbacks(tracker);
    }
}
