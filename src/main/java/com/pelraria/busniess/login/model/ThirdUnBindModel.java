/*
 * Removes a link to a third-party account. unbindThirdAccount posts the current login token and,
 * when a LoginInfo is given, its identity and user type. On code "0" it saves the returned account
 * with event type 20, under the user type of the reply's first info entry, and then reports
 * success. Other codes toast the server message and report the failure with platform -1.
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
 * 解除绑定
 */
public class ThirdUnBindModel extends LoginBaseModel {

    /**
     * Context from the caller, used only for saveAccount.
     */
    private Context context;

    public ThirdUnBindModel(Context context){
        this.context = context;
    }

    /**
     * 解除绑定
     */
    public void unbindThirdAccount(LoginInfo loginInfo, LoginCallback loginCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppConfig.getLoginToken());
        // With a null loginInfo the request still goes out, carrying only the token.
        if (loginInfo != null) {
            params.put("unionid", loginInfo.getUnionid());
            params.put("openid", loginInfo.getOpenId());
            params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        }
        HttpRequest.post(ApiUrls.unbindOtherUrl, params, new ResultCallback() {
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
                    if (loginCallback != null) {
                        // The platform comes from the reply rather than the request, since
                        // loginInfo may be null: the first info entry's usertype "2" gives 2.
                        int platform = StringUtils.toInt(responseInfo.getData().getUserinfo().getInfo().get(0).getUsertype());
                        onUnbindResult(responseInfo, platform);
                        loginCallback.onLoginSuccess(null);
                    }
                } else {
                    ToastUtils.show(responseInfo.getMessage());
                    if (loginCallback != null) {
                        // Platform is -1 here because the request's platform is not used in this
                        // callback.
                        loginCallback.onLoginFailure(-1, StringUtils.toInt(responseInfo.getCode()), responseInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (loginCallback != null) {
                    // Transport failures report -1 for both the platform and the code.
                    loginCallback.onLoginFailure(-1, -1, errorMsg);
                }
            }
        });
    }

    /**
     * Calls saveAccount directly, so no dialog-style fetch runs; missing data or user info means
     * nothing is saved.
     */
    private void onUnbindResult(LoginResponseInfo response, int platform) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setType(20);
        saveAccount(context,response,platform, eventMessage);
    }
}
