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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.drarelin.cy.kantu.android.R;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.launcher.LoginLauncher;
import com.pelraria.busniess.login.pay.MiLoginManager;
import com.pelraria.busniess.union.dialog.AccountAuthDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XiaomiLoginTest {
    /**
     * The merge request the auth dialog sends, counted in the last test to show that none was
     * made.
     */
    private static final String MERGE = "/third_union/xiaomi_info/weixin_login";

    private Activity screen;
    private boolean signedIn;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        // The Xiaomi SDK is initialised before any login through platform 9 is started.
        MiLoginManager.INSTANCE.initSdk(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The Xiaomi uid is set before the login. The platform-9 account and the stored
     * "key_union_mi_uid" both carry this uid as text.
     */
    private void loginWithXiaomi(long uid) {
        MiCommplatform.setAccount(uid, "米粉" + uid);
        // Only onLoginSuccess is overridden. signedIn therefore reports that callback alone, and
        // the merge test expects it to stay false.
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
        // With no earlier account on the device, no AccountAuthDialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AccountAuthDialog);
    }

    @Test
    public void earlierAccountIsMergedAfterItsPhoneIsVerified() throws Exception {
        // This number is later entered in the dialog and its SMS code read back through
        // smsCode(phone).
        String phone = "13800000001";
        String earlier = LoginTestSupport.phoneAccount(phone);
        // Logging out leaves an earlier phone account behind, which makes the Xiaomi login offer a
        // merge.
        account().logout();

        loginWithXiaomi(5002);
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountAuthDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first "next step" opens the phone entry. The second, once the code is filled in,
        // sends the verification.
        dialog.findViewById(R.id.btn_account_auth_nextstep).performClick();
        ((EditText) dialog.findViewById(R.id.et_auth_phone)).setText(phone);
        dialog.findViewById(R.id.tv_auth_getcode).performClick();
        await(() -> smsCode(phone) != null);
        ((EditText) dialog.findViewById(R.id.et_auth_code)).setText(smsCode(phone));
        dialog.findViewById(R.id.btn_account_auth_nextstep).performClick();
        await(() -> account().isOnline());

        // After the merge the earlier account id is kept, and both the phone (1) and Xiaomi (9)
        // logins hang off it.
        assertEquals(earlier, account().getAccid());
        assertEquals(9, account().getCurPlatform());
        assertNotNull(account().getLoginInfo(1));
        assertEquals("5002", account().getLoginInfo(9).getAccount());
        assertFalse(dialog.isShowing());
        // A merged sign-in closes the dialog without calling onLoginSuccess.
        assertFalse(signedIn);
    }

    @Test
    public void aWeChatOnlyAccountChosenAfterAPhoneOnlyOneSendsNoPhoneCheck() throws Exception {
        // Sets up two earlier accounts, one phone-only and one WeChat-only, so the dialog lists
        // more than one.
        LoginTestSupport.phoneAccount("13800000003");
        account().logout();
        StubServer.state().put("wx_code:AUTH-1", "wx-user-auth");
        new LoginLauncher().login(screen, 2, new LoginCallback() {
        });
        LoginTestSupport.weChatAnswers(BaseResp.ErrCode.ERR_OK, "AUTH-1");
        await(() -> account().isOnline());
        account().logout();

        loginWithXiaomi(5004);
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountAuthDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_account_auth_nextstep).performClick();
        // A phone check is asked for while the first choice is selected.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_auth_phone_all).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_auth_phone)).setText("13800000003");
        ((EditText) dialog.findViewById(R.id.et_auth_code)).setText("1234");
        // Cancel here leaves the phone step. The filled-in phone and code must not be sent for the
        // account chosen next.
        dialog.findViewById(R.id.btn_account_auth_cancel).performClick();
        RecyclerView accounts = dialog.findViewById(R.id.rv_union_account_select);
        ((AccountAuthDialog.AccountSelectAdapter) accounts.getAdapter()).select(1);
        dialog.findViewById(R.id.btn_account_auth_nextstep).performClick();
        // Choosing the WeChat-only account (position 1) hides the phone section.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_auth_phone_all).getVisibility());

        int merges = StubServer.calls(MERGE).size();
        dialog.findViewById(R.id.btn_account_auth_nextstep).performClick();
        // Nothing is expected to arrive, so no condition can be awaited. A fixed second gives a
        // stray request time to reach the stub.
        Thread.sleep(1000);
        assertEquals(merges, StubServer.calls(MERGE).size());
    }

    @Test
    public void skippingTheMergeSignsInAsANewAccount() throws Exception {
        String earlier = LoginTestSupport.phoneAccount("13800000002");
        account().logout();

        loginWithXiaomi(5003);
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountAuthDialog);
        // Cancelling the dialog skips the merge and signs in with a fresh account.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_account_auth_cancel).performClick();
        await(() -> signedIn);

        assertTrue(!earlier.equals(account().getAccid()));
        // The new account has no phone login, unlike the merged one.
        assertEquals(null, account().getLoginInfo(1));
    }
}
