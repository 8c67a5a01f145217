/*
 * Logs in with a third-party account. loginWithThird posts the LoginInfo identity and profile,
 * visitor, invite, device-mark and source values, and the shared parameters. On code "0" it saves
 * the account through saveLoginInfo as a fresh login and passes the same LoginInfo back to the
 * callback. Server refusals report the server message with code -1, and transport failures report
 * a failure text chosen by platform; empty or unparseable replies end with no callback.
 */
package com.pelraria.busniess.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.lib.common.util.JsonUtils;
import com.drarelin.cy.kantu.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方登录model
 */
public class ThirdLoginModel extends LoginBaseModel {
    /**
     * Context from the caller, used for saveLoginInfo and the failure strings.
     */
    private Context context;

    public ThirdLoginModel(Context context){
        this.context = context;
    }

    /**
     * 三方登录
     */
    public void loginWithThird(LoginInfo loginInfo, LoginCallback loginCallback) {
        // No login token is sent, unlike the bind and unbind requests.
        Map<String, String> params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("from_visitor", AppConfig.getFromVisitor());
        params.put("invitecode", AppConfig.getInviteCode());   //邀请码
        params.put("only_mark", AppConfig.getOnlyMark());
        params.put("from", AppConfig.getFrom());
        //基础参数
        params.putAll(buildCommonParams());
        HttpRequest.post(ApiUrls.loginWithOtherAccountUrl, params, new ResultCallback() {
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
                    // Unlike the bind and SMS paths, the account is saved even when no callback is
                    // given.
                    onLoginResult(responseInfo, loginInfo.getPlatform());
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess(loginInfo);
                    }
                } else {
                    if (loginCallback != null) {
                        // The server code is not passed on, so every refusal reports -1.
                        loginCallback.onLoginFailure(loginInfo.getPlatform(), -1, responseInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (loginCallback != null) {
                    // Starts as qq_login_fail; platforms 2, 4, 7 and 9 replace it, so any other
                    // platform, such as 5, keeps that text.
                    String failedTip = context.getString(R.string.qq_login_fail);
                    switch (loginInfo.getPlatform()) {
                        case 2:
                            failedTip = context.getString(R.string.wx_login_fail);
                            break;
                        case 4:
                            failedTip = context.getString(R.string.vivo_login_fail);
                            break;
                        case 7:
                            failedTip = context.getString(R.string.hw_login_fail);
                            break;
                        case 9:
                            failedTip = context.getString(R.string.mi_login_fail);
                            break;
                        default:
                            break;
                    }
                    loginCallback.onLoginFailure(loginInfo.getPlatform(), -1, failedTip);
                }
            }
        });
    }

    /**
     * With no data block this skips the save and the dialog-style fetch, but the callback still
     * reports success.
     */
    private void onLoginResult(LoginResponseInfo response, int platform) {
        LoginResponseInfo.DataBean data = response.getData();
        if (data == null) {
            return;
        }
        super.saveLoginInfo(context, response, platform, false);
    }
}
