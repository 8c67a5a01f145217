package com.pelraria.busniess.login.thirdparty;

import com.pelraria.business.AppHolder;
import com.pelraria.business.utils.social.WeChatHelper;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.manager.LoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat sign-in: asks WeChat for an auth code; WXEntryActivity trades it for a token and the
 * callback gets the user (openid) through LoginManager.
 */
public class WeChatLogin {

    private static final WeChatLogin instance = new WeChatLogin();

    public static WeChatLogin getInstance() {
        return instance;
    }

    public void login(LoginCallback callback) {
        // 2 is WeChat. The callback waits in LoginManager until WXEntryActivity reports the
        // result.
        LoginManager.getInstance().expect(2, callback);
        SendAuth.Req req = new SendAuth.Req();
        // This scope asks for the user's profile, not just a silent auth.
        req.scope = "snsapi_userinfo";
        // WeChat hands state back unchanged with its answer.
        req.state = "login";
        WeChatHelper.getInstance(AppHolder.getContext()).getWxApi().sendReq(req);
    }
}
