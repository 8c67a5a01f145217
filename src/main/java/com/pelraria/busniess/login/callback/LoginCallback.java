package com.pelraria.busniess.login.callback;

import com.pelraria.business.app.account.bean.LoginInfo;

/**
 * The result of one sign-in (WeChat, QQ, Xiaomi or the app's own login). Callers name its two
 * methods in several ways; each name hands on to the next, so an implementer overrides whichever
 * pair it uses and every caller reaches it.
 */
public interface LoginCallback {

    default void onLoginSuccess(LoginInfo loginInfo) {
        onSuccess(loginInfo);
    }

    default void onSuccess(LoginInfo loginInfo) {
    }

    /** platform: the login type (2 WeChat, 3 QQ, 9 Xiaomi; -1 unknown); code: the server's or SDK's. */
    default void onLoginFailure(int platform, int code, String message) {
        // An override at any step ends the chain there. Overriding onLoginError, for example,
        // means onFailure is no longer reached from onLoginFailure.
        onLoginError(platform, code, message);
    }

    default void onLoginError(int platform, int code, String message) {
        onLoginFailed(platform, code, message);
    }

    default void onLoginFailed(int platform, int code, String message) {
        onFailure(platform, code, message);
    }

    default void onFailure(int platform, int code, String message) {
    }
}
