package com.pelraria.busniess.login;

import static com.pelraria.busniess.login.LoginTestSupport.account;
import static com.pelraria.busniess.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.launcher.LoginLauncher;
import com.pelraria.busniess.login.utils.LoginUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import backend.StubServer;

/**
 * Each test starts from LoginTestSupport.freshStart(), so account state left by an earlier test
 * does not leak in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private Activity screen;
    private String result;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * onFailure writes "platform/code/message". An empty message still leaves the trailing slash,
     * e.g. "2/1/".
     */
    private LoginCallback recordResult() {
        return new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                result = "ok";
            }

            @Override
            public void onFailure(int platform, int code, String message) {
                result = platform + "/" + code + "/" + message;
            }
        };
    }

    @Test
    public void weChatAnswerSignsInAndSavesTheAccount() throws Exception {
        // The stub issues a WeChat user only for codes registered here. Any other code, such as
        // "NOT-ISSUED" below, is refused.
        StubServer.state().put("wx_code:CODE-1", "wx-user-1");
        new LoginLauncher().login(screen, 2, recordResult());
        LoginTestSupport.weChatAnswers(BaseResp.ErrCode.ERR_OK, "CODE-1");
        // The answer is handled asynchronously, so the test polls until either callback has
        // written a result.
        await(() -> result != null);

        assertEquals("ok", result);
        List<Map<String, String>> tokenCalls = StubServer.calls("/sns/oauth2/access_token");
        // Checks the last token request, because StubServer keeps every call it has received.
        assertEquals("CODE-1", new JSONObject(tokenCalls.get(tokenCalls.size() - 1).get("params")).getString("code"));
        assertTrue(account().isOnline());
        assertEquals(2, account().getCurPlatform());
        assertTrue(account().getLoginInfo(2).getAccount().startsWith("o"));
    }

    @Test
    public void cancelAndRefusedCodeAreFailuresWithoutAnAccount() throws Exception {
        new LoginLauncher().login(screen, 2, recordResult());
        LoginTestSupport.weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        await(() -> result != null);
        // A cancelled WeChat answer fails with code 1 and an empty message.
        assertEquals("2/1/", result);

        // The result is cleared so that the next await waits for the second login rather than
        // returning at once.
        result = null;
        new LoginLauncher().login(screen, 2, recordResult());
        LoginTestSupport.weChatAnswers(BaseResp.ErrCode.ERR_OK, "NOT-ISSUED");
        await(() -> result != null);
        // WeChat's error answer is the platform's refusal: no token is kept, no sign-in is tried.
        assertTrue(result, result.startsWith("2/2/"));
        // The account must also stay signed out after the refusal.
        assertNull(LoginUtils.getOauthToken(2));
        assertTrue(!account().isOnline());
    }
}
