package com.pelraria.busniess.login.manager;

import com.pelraria.business.AppHolder;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.utils.LoginUtils;
import com.drarelin.cy.kantu.android.R;

/**
 * Hands a third-party sign-in's result (from WXEntryActivity or the QQ listener) to the callback
 * of the sign-in that asked for it.
 */
public class LoginManager {

    /**
     * One shared instance, so WXEntryActivity and the QQ listener reach the callback that the
     * sign-in registered.
     */
    private static final LoginManager instance = new LoginManager();

    private int platform;
    /**
     * Holds at most one waiting callback. platform is kept after take(), so onFailure can still
     * choose its message.
     */
    private LoginCallback callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The sign-in now waiting for its result; a later one replaces it. */
    public synchronized void expect(int platform, LoginCallback callback) {
        this.platform = platform;
        this.callback = callback;
    }

    /**
     * Clears the slot, so each sign-in gets at most one answer. A repeated answer from the
     * platform finds null and is dropped.
     */
    private synchronized LoginCallback take() {
        LoginCallback waiting = callback;
        callback = null;
        return waiting;
    }

    /** The platform saved its token (LoginUtils.saveOauthToken): the user is the token's uid. */
    public void onLoginSuccess() {
        LoginCallback waiting = take();
        Oauth2AccessToken token = LoginUtils.getOauthToken(platform);
        // Nobody is waiting, so the result is ignored.
        if (waiting == null) {
            return;
        }
        // A missing saved token counts as a platform failure (type 2).
        if (token == null) {
            onFailure(waiting, 2);
            return;
        }
        LoginInfo info = new LoginInfo();
        info.setPlatform(platform);
        info.setOpenId(token.getUid());
        // The openid also stands in as the unionid.
        info.setUnionid(token.getUid());
        info.setOauthToken(token);
        waiting.onLoginSuccess(info);
    }

    /** type 1: the user cancelled; 2: the platform refused or failed. */
    public void onLoginResult(int type) {
        LoginCallback waiting = take();
        if (waiting != null) {
            onFailure(waiting, type);
        }
    }

    private void onFailure(LoginCallback waiting, int type) {
        // A cancel (type 1) carries an empty message.
        String message = "";
        if (type == 2) {
            // Platform 3 is QQ. Every other platform gets the WeChat message.
            message = AppHolder.getContext().getString(platform == 3 ? R.string.qq_login_fail : R.string.wx_login_fail);
        }
        waiting.onLoginFailed(platform, type, message);
    }
}
