package com.pelraria.busniess.login.thirdparty;

import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.utils.social.QqHelper;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.manager.LoginManager;
import com.pelraria.busniess.login.utils.LoginUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in: QQ answers with the user's openid and token, which the callback gets through
 * LoginManager.
 */
public class QqLogin {

    private static final QqLogin instance = new QqLogin();

    public static QqLogin getInstance() {
        return instance;
    }

    public void login(BaseActivity activity, LoginCallback callback) {
        // Registered before QQ opens, so the answer finds this callback. 3 is QQ's platform number
        // throughout LoginManager and LoginUtils.
        LoginManager.getInstance().expect(3, callback);
        QqHelper.getInstance(activity).getTencent().login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // QQ's login answer is a JSON object. optString gives "" for a missing key instead
                // of throwing.
                JSONObject json = (JSONObject) response;
                Oauth2AccessToken token = new Oauth2AccessToken();
                token.setUid(json.optString("openid"));
                token.setToken(json.optString("access_token"));
                token.setExpiresIn(json.optString("expires_in"));
                // Must be saved before onLoginSuccess, which reads the token back from storage
                // under platform 3.
                LoginUtils.saveOauthToken(activity, 3, token);
                LoginManager.getInstance().onLoginSuccess();
            }

            @Override
            public void onError(UiError error) {
                // Type 2 shows qq_login_fail to the callback.
                LoginManager.getInstance().onLoginResult(2);
            }

            @Override
            public void onCancel() {
                // Type 1 is a cancel, with an empty message.
                LoginManager.getInstance().onLoginResult(1);
            }
        });
    }
}
