package com.pelraria.busniess.login;

import static com.pelraria.busniess.login.LoginTestSupport.account;
import static com.pelraria.busniess.login.LoginTestSupport.await;
import static com.pelraria.busniess.login.LoginTestSupport.smsCode;
import static com.pelraria.busniess.login.LoginTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.cy.kantu.android.R;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.bind.ThirdPartyBinder;
import com.pelraria.busniess.login.callback.BindingCallback;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.launcher.LoginLauncher;
import com.pelraria.common.view.widget.nickname.LoginDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyBinderTest {

    private final List<String> results = new CopyOnWriteArrayList<>();
    private final BindingCallback callback = new BindingCallback() {
        @Override
        public void onFailure() {
            results.add("failure");
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }

        @Override
        public void onBindSuccess() {
            results.add("bind");
        }

        @Override
        public void onUnbindSuccess() {
            results.add("unbind");
        }
    };
    private ActivityController<BaseActivity> controller;
    private BaseActivity screen;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        screen = controller.get();
        boolean[] signedIn = {false};
        // The stub server maps the WeChat code "BIND-1" to this user.
        StubServer.state().put("wx_code:BIND-1", "wx-user-bind");
        // Platform 2 is the WeChat login. It finishes once the reply below reaches
        // WXEntryActivity.
        new LoginLauncher().login(screen, 2, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                signedIn[0] = true;
            }
        });
        LoginTestSupport.weChatAnswers(BaseResp.ErrCode.ERR_OK, "BIND-1");
        await(() -> signedIn[0]);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void onlyLoginIsKeptUntilAPhoneIsBoundThenWeChatUnbinds() throws Exception {
        ThirdPartyBinder binder = new ThirdPartyBinder(screen, callback);
        // WeChat is the only login, so unbinding it is refused until a phone is bound.
        binder.toggleWeChatBinding();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("解绑后将无法登录，请先绑定手机号", ((TextView) refusal.findViewById(R.id.text_title)).getText().toString());
        // The right button of the refusal opens the phone-binding dialog.
        refusal.findViewById(R.id.text_right).performClick();

        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof LoginDialog);
        String phone = "13700000001";
        ((EditText) bind.findViewById(R.id.edit_phone)).setText(phone);
        bind.findViewById(R.id.tv_get_identifyCode).performClick();
        await(() -> smsCode(phone) != null);
        ((EditText) bind.findViewById(R.id.edit_identifyCode)).setText(smsCode(phone));
        bind.findViewById(R.id.btn_sure).performClick();
        await(() -> results.contains("bind"));
        assertEquals(phone, account().getLoginInfo(1).getAccount());
        // Binding the phone keeps the WeChat login.
        assertNotNull(account().getLoginInfo(2));

        binder.toggleWeChatBinding();
        // With a phone bound, the same toggle now asks to confirm the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        await(() -> results.contains("unbind"));

        assertNull(account().getLoginInfo(2));
        assertTrue(account().isOnline());
        // After the unbind, the session goes on under the phone login, platform 1.
        assertEquals(1, account().getCurPlatform());
    }

    @Test
    public void boundQqIsOfferedForUnbindingOnTheNextToggle() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // An installed QQ package makes the first toggle bind QQ at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ThirdPartyBinder binder = new ThirdPartyBinder(screen, callback);
        binder.toggleQqBinding();
        await(() -> results.contains("bind"));
        assertNotNull(account().getLoginInfo(3));

        binder.toggleQqBinding();
        // Once QQ is bound, the next toggle offers unbinding behind this warning.
        assertEquals("解绑后可能影响您的提现行为", text(ShadowDialog.getLatestDialog(), R.id.text_title));
    }
}
