package com.pelraria.busniess.login;

import static com.pelraria.busniess.login.LoginTestSupport.account;
import static com.pelraria.busniess.login.LoginTestSupport.await;
import static com.pelraria.busniess.login.LoginTestSupport.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.cy.kantu.android.R;
import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.login.view.activity.CommonLoginActivity;
import com.pelraria.common.view.widget.nickname.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginScreenTest {

    private ActivityController<CommonLoginActivity> controller;
    private CommonLoginActivity screen;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        PreferenceStore.setBoolean("key_show_bdd_privacy_policy", false);
        // Granted before the screen is built, so no permission request gets in the way of the
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        openSmsDialog();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void openSmsDialog() {
        controller = Robolectric.buildActivity(CommonLoginActivity.class).setup();
        screen = controller.get();
        screen.findViewById(R.id.tv_login_mobile).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
    }

    private void sendCode(String phone) throws Exception {
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(phone);
        dialog.findViewById(R.id.tv_get_identifyCode).performClick();
        await(() -> smsCode(phone) != null);
        // The disabled button means the code countdown has started. Waiting for it keeps later
        // clicks from racing the send.
        await(() -> !dialog.findViewById(R.id.tv_get_identifyCode).isEnabled());
    }

    private void submit(String code) {
        ((EditText) dialog.findViewById(R.id.edit_identifyCode)).setText(code);
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    /** The dialog now showing that is the one looked for (the loading dialog shows beside it). */
    private static Dialog shown(Predicate<Dialog> wanted) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The loading dialog can be showing beside the one wanted, so dialogs are picked by
            // the predicate, not by order.
            if (shown.isShowing() && wanted.test(shown)) return shown;
        }
        return null;
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.pelraria.business.R.id.msg)).getText().toString();
    }

    @Test
    public void smsCodeSignsInAndOpensTheGame() throws Exception {
        sendCode("13900000001");
        submit(smsCode("13900000001"));
        await(() -> screen.isFinishing());

        assertTrue(account().isOnline());
        assertEquals("13900000001", account().getLoginInfo(1).getAccount());
        assertEquals(MainGameH5Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() throws Exception {
        int sent = StubServer.calls("/login/send_sms/sendmessage").size();
        // Sent with an empty phone field: refused locally with a toast, and no request reaches the
        // server.
        dialog.findViewById(R.id.tv_get_identifyCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", toastText());
        assertEquals(sent, StubServer.calls("/login/send_sms/sendmessage").size());

        sendCode("13900000002");
        // Any code that differs from the one the server sent.
        submit("000000".equals(smsCode("13900000002")) ? "111111" : "000000");
        await(() -> ShadowToast.getLatestToast() != null && toastText().equals("验证码错误"));

        assertFalse(account().isOnline());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void captchaAfterRepeatedWrongCodesAndConfirmBeforeASecondAccount() throws Exception {
        String phone = "13900000003";
        sendCode(phone);
        String wrong = "000000".equals(smsCode(phone)) ? "111111" : "000000";
        int before = StubServer.calls("/login/main_login/loginwithmessage").size();
        // Three wrong codes, each awaited until it reaches the server. The fourth brings up the
        // captcha instead of another request.
        for (int i = 1; i <= 3; i++) {
            submit(wrong);
            int calls = before + i;
            await(() -> StubServer.calls("/login/main_login/loginwithmessage").size() == calls);
        }
        submit(wrong);
        // The captcha uses a plain Dialog; the login and loading dialogs are subclasses.
        Predicate<Dialog> captchaDialog = shown -> shown.getClass() == Dialog.class;
        await(() -> shown(captchaDialog) != null);
        Dialog captcha = shown(captchaDialog);
        ViewGroup container = (ViewGroup) ((ViewGroup) captcha.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof SmCaptchaWebView);
        // A click on the captcha view passes the check here and closes its dialog.
        container.getChildAt(0).performClick();
        assertFalse(captcha.isShowing());
        submit(smsCode(phone));
        await(() -> screen.isFinishing());
        assertTrue(account().isOnline());

        // A new login screen, opened while the first account is still online.
        controller.pause().stop().destroy();
        openSmsDialog();
        sendCode("13900000004");
        submit(smsCode("13900000004"));
        // The confirm dialog is the only one with a text_right view. Its right button accepts the
        // switch to the new account.
        Predicate<Dialog> confirmDialog = shown -> shown.findViewById(R.id.text_right) != null;
        await(() -> shown(confirmDialog) != null);
        shown(confirmDialog).findViewById(R.id.text_right).performClick();
        await(() -> screen.isFinishing());

        assertEquals("13900000004", account().getLoginInfo(1).getAccount());
    }
}
