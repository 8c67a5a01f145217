package com.pelraria.busniess.login;

import static com.pelraria.busniess.login.LoginTestSupport.account;
import static com.pelraria.busniess.login.LoginTestSupport.await;
import static com.pelraria.busniess.login.LoginTestSupport.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.drarelin.cy.kantu.android.R;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.launcher.LoginLauncher;
import com.pelraria.busniess.login.pay.MiLoginManager;
import com.pelraria.busniess.union.dialog.AccountAuthDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XiaomiLoginTest {

    private Activity screen;
    private boolean signedIn;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        MiLoginManager.INSTANCE.initSdk(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void loginWithXiaomi(long uid) {
        MiCommplatform.setAccount(uid, "米粉" + uid);
        new LoginLauncher().login(screen, 9, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                signedIn = true;
            }
        });
    }

    @Test
    public void newXiaomiUserSignsInDirectly() throws Exception {
        loginWithXiaomi(5001);
        await(() -> signedIn);

        assertEquals(9, account().getCurPlatform());
        assertEquals("5001", account().getLoginInfo(9).getAccount());
        assertEquals("5001", PreferenceStore.getString("key_union_mi_uid", ""));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AccountAuthDialog);
    }

    @Test
    public void earlierAccountIsMergedAfterItsPhoneIsVerified() throws Exception {
        String phone = "13800000001";
        String earlier = LoginTestSupport.phoneAccount(phone);
        account().logout();

        loginWithXiaomi(5002);
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountAuthDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_account_auth_nextstep).performClick();
        ((EditText) dialog.findViewById(R.id.et_auth_phone)).setText(phone);
        dialog.findViewById(R.id.tv_auth_getcode).performClick();
        await(() -> smsCode(phone) != null);
        ((EditText) dialog.findViewById(R.id.et_auth_code)).setText(smsCode(phone));
        dialog.findViewById(R.id.btn_account_auth_nextstep).performClick();
        await(() -> account().isOnline());

        assertEquals(earlier, account().getAccid());
        assertEquals(9, account().getCurPlatform());
        assertNotNull(account().getLoginInfo(1));
        assertEquals("5002", account().getLoginInfo(9).getAccount());
        assertFalse(dialog.isShowing());
        assertFalse(signedIn);
    }

    @Test
    public void skippingTheMergeSignsInAsANewAccount() throws Exception {
        String earlier = LoginTestSupport.phoneAccount("13800000002");
        account().logout();

        loginWithXiaomi(5003);
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountAuthDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_account_auth_cancel).performClick();
        await(() -> signedIn);

        assertTrue(!earlier.equals(account().getAccid()));
        assertEquals(null, account().getLoginInfo(1));
    }
}
