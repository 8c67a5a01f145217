package com.pelraria.busniess.login;

import static com.pelraria.busniess.login.LoginTestSupport.account;
import static com.pelraria.busniess.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.drarelin.cy.kantu.android.mi.wxapi.WXEntryActivity;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.settings.AppIds;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.launcher.LoginLauncher;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private Activity screen;
    private String result;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshStart();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What WeChat does after the user agrees: its answer reaches WXEntryActivity. */
    private static void weChatAnswers(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + AppIds.wxAppId;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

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
        StubServer.state().put("wx_code:CODE-1", "wx-user-1");
        new LoginLauncher().login(screen, 2, recordResult());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "CODE-1");
        await(() -> result != null);

        assertEquals("ok", result);
        List<Map<String, String>> tokenCalls = StubServer.calls("/sns/oauth2/access_token");
        assertEquals("CODE-1", new JSONObject(tokenCalls.get(tokenCalls.size() - 1).get("params")).getString("code"));
        assertTrue(account().isOnline());
        assertEquals(2, account().getCurPlatform());
        assertTrue(account().getLoginInfo(2).getAccount().startsWith("o"));
    }

    @Test
    public void cancelAndRefusedCodeAreFailuresWithoutAnAccount() throws Exception {
        new LoginLauncher().login(screen, 2, recordResult());
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        await(() -> result != null);
        assertEquals("2/1/", result);

        result = null;
        new LoginLauncher().login(screen, 2, recordResult());
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "NOT-ISSUED");
        await(() -> result != null);
        assertTrue(result, result.startsWith("2/-1/"));
        assertTrue(!account().isOnline());
    }
}
