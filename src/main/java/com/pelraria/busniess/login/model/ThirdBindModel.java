/*
 * Links a third-party account to the logged-in user. bindThirdAccount posts the current login
 * token, the third-party identity and profile from LoginInfo, and the shared parameters. On code
 * "0" it saves the returned account with event type 16 and reports success. Otherwise it toasts
 * the server message and reports the failure with the parsed code, and empty or unparseable
 * replies end without any callback.
 */
package com.pelraria.busniess.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.StringUtils;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方绑定接口
 */
public class ThirdBindModel extends LoginBaseModel {
    /**
     * Context from the caller, used only for saveAccount.
     */
    private Context context;

    public ThirdBindModel(Context context){
        this.context = context;
    }
    /**
     * 绑定其它帐号
     */
    public void bindThirdAccount(LoginInfo loginInfo, LoginCallback loginCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppConfig.getLoginToken());
        // loginInfo must not be null here; its platform is read again in the reply callbacks.
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("invitecode", AppConfig.getInviteCode());
        params.put("from", AppConfig.getFrom());
        //基础参数
        params.putAll(buildCommonParams());
        HttpRequest.post(ApiUrls.bindOtherUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                result = ParamCrypto.decryptParams(result);
                LoginResponseInfo responseInfo = JsonUtils.fromJson(result, LoginResponseInfo.class);
                if (responseInfo == null) {
                    return;
                }
                if ("0".equals(responseInfo.getCode())) {
                    // The account is saved only when a callback is given, and before
                    // onLoginSuccess, which receives null.
                    if (loginCallback != null) {
                        onBindResult(responseInfo, loginInfo.getPlatform());
                        loginCallback.onLoginSuccess(null);
                    }
                } else {
                    // Toasted whether or not a callback exists.
                    ToastUtils.show(responseInfo.getMessage());
                    if (loginCallback != null) {
                        // The server code is turned into a number for the callback, so "3" becomes
                        // 3.
                        loginCallback.onLoginFailure(loginInfo.getPlatform(), StringUtils.toInt(responseInfo.getCode()), responseInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (loginCallback != null) {
                    // Transport failures carry code -1 and the raw error text.
                    loginCallback.onLoginFailure(loginInfo.getPlatform(), -1, errorMsg);
                }
            }
        });
    }

    /**
     * Calls saveAccount directly, which skips saveLoginInfo's null checks and dialog-style fetch;
     * saveAccount itself returns when data or user info is missing.
     */
    private void onBindResult(LoginResponseInfo response, int platform) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setType(16);
        saveAccount(context,response,platform, eventMessage);
    }
}
