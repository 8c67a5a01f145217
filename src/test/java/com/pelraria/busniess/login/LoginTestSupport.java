package com.pelraria.busniess.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.utils.social.WeChatHelper;
import com.pelraria.busniess.login.listener.LoginListener;
import com.pelraria.busniess.login.model.SmsLoginModel;
import com.pelraria.common.version.AppInitializer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.SignIn;
import backend.StubServer;

/** A fresh app (no account) against a fresh sign-in service, and waiting for its answers. */
final class LoginTestSupport {

    private LoginTestSupport() {
    }

    static void freshStart() throws Exception {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        StubServer.start();
        SignIn.reset();
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WeChatHelper.instance = null;
    }

    static AccountManager account() {
        return AccountManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main thread until the condition holds; answers arrive on it from the network. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String smsCode(String phone) {
        return (String) StubServer.state().get("sms:" + phone);
    }

    /** An account that signed in with its phone earlier, through the SMS model. */
    static String phoneAccount(String phone) throws Exception {
        boolean[] done = {false};
        SmsLoginModel model = new SmsLoginModel(RuntimeEnvironment.getApplication(), new LoginListener() {
            @Override
            public void onLoginSuccess(String message) {
                done[0] = true;
            }
        });
        model.sendSmsCode(phone, "login");
        await(() -> smsCode(phone) != null);
        model.verifySmsCode(phone, smsCode(phone), "", "0");
        await(() -> done[0]);
        return account().getAccid();
    }
}
