/*
 * Refreshes a session from a stored login token. refreshSession posts the token, a device mark,
 * invite and source values and the shared parameters with retries, then decrypts and parses the
 * reply. A "0" code resaves the account as a session check through saveLoginInfo. Code "100", an
 * empty or unparseable reply and a transport failure all dispatch event 35, and any other code
 * logs the account out.
 */
package com.pelraria.busniess.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话刷新model
 */
public class SessionRefreshModel extends LoginBaseModel {
    /**
     * Application context captured at construction, used for AccountManager and saveLoginInfo.
     */
    private Context context;

    public SessionRefreshModel(){
        this.context = AppHolder.getContext();
    }

    /**
     * 会话刷新
     */
    public void refreshSession(final String token,int loginType,String onlyMark) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", token);
        params.put("only_mark", onlyMark);
        params.put("invitecode", AppConfig.getInviteCode());
        params.put("from", AppConfig.getFrom());
        params.putAll(buildCommonParams());
        HttpRequest.postWithRetry(ApiUrls.loginWithTokenUrl, params, 5, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    EventDispatcher.getInstance().dispatch(35);
                    return;
                }

                result = ParamCrypto.decryptParams(result);
                LoginResponseInfo responseInfo = JsonUtils.fromJson(result, LoginResponseInfo.class);
                if (responseInfo == null) {
                    EventDispatcher.getInstance().dispatch(35);
                    return;
                }
                // Only codes other than 0 and 100 log out; a failed network call leaves the
                // session in place and just dispatches 35.
                if ("0".equals(responseInfo.getCode())) {
                    onSessionResult(responseInfo, loginType);
                } else if ("100".equals(responseInfo.getCode())) {
                    EventDispatcher.getInstance().dispatch(35);
                } else {
                    AccountManager.getInstance(context).logout();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                EventDispatcher.getInstance().dispatch(35);
            }
        });
    }

    /**
     * With no data block nothing is saved and nothing is dispatched, so a "0" reply without data
     * ends quietly.
     */
    private void onSessionResult(LoginResponseInfo response, int platform) {
        LoginResponseInfo.DataBean data = response.getData();
        if (data == null) {
            return;
        }
        super.saveLoginInfo(context, response, platform, true);
    }
}
