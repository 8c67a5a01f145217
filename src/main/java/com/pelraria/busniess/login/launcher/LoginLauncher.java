package com.pelraria.busniess.login.launcher;

import android.app.Activity;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.model.ThirdLoginModel;
import com.pelraria.busniess.login.pay.MiLoginManager;
import com.pelraria.busniess.login.thirdparty.QqLogin;
import com.pelraria.busniess.login.thirdparty.WeChatLogin;

/**
 * Signs in through a platform (2 WeChat, 3 QQ, 9 Xiaomi): the platform's sign-in, then the login
 * server's (ThirdLoginModel), which saves the account.
 */
public class LoginLauncher {

    public void login(Activity activity, int platform, LoginCallback callback) {
        // Wraps the caller's callback: a platform success goes on to the login server, which
        // reports to the caller.
        LoginCallback signedIn = new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                new ThirdLoginModel(activity).loginWithThird(loginInfo, callback);
            }

            @Override
            public void onLoginFailed(int type, int code, String message) {
                // Failures reported under the earlier names reach this through the default chain.
                callback.onLoginFailed(type, code, message);
            }
        };
        // Any other platform value does nothing, and the callback is never called.
        if (platform == 2) {
            WeChatLogin.getInstance().login(signedIn);
        } else if (platform == 3) {
            // QQ needs a BaseActivity; any other activity throws ClassCastException here.
            QqLogin.getInstance().login((BaseActivity) activity, signedIn);
        } else if (platform == 9) {
            MiLoginManager.INSTANCE.login(activity, callback);
        }
    }
}
