/*
 * Sends a nickname change to the server and turns the encrypted reply into local account state and
 * app-wide events. changeNickname builds the request from the nickname, the current login token
 * and the shared parameters from LoginBaseModel, then posts it with retries. On a "0" code it
 * refreshes the balance, resaves the account through saveLoginInfo as a session-check save, and
 * reports the entry when the change was free. Any reply that decrypts and parses without throwing
 * ends with an event of type 42, which carries a status and the requested nickname.
 */
package com.pelraria.busniess.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.business.report.ActEntryReporter;
import com.pelraria.busniess.ktccy.balance.BalanceManager;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.common.entity.ChangeNameEntity;
import com.pelraria.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 */
public class ChangeNameModel extends LoginBaseModel {
    /**
     * Application context captured at construction; onChangeNameResult passes it on to
     * saveLoginInfo.
     */
    private Context context;

    public ChangeNameModel(){
        this.context = AppHolder.getContext();
    }

    /**
     * 修改昵称
     */
    public void changeNickname(boolean free, String nickName) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickName);
        params.put("lt", AccountManager.getInstance(AppHolder.getContext()).getLoginToken());
        // None of the shared keys clash with nickname, lt or type, so the order of these puts
        // changes nothing.
        params.putAll(buildCommonParams());
        // A paid change still sends the type key, with an empty value.
        params.put("type", free ? "free" : "");
        // Posted with a retry count of 5; onSuccess receives the body still encrypted, and it is
        // decrypted below.
        HttpRequest.postWithRetry(ApiUrls.updateNicknameUrl, params, 5, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Stays -1 when the reply is empty or unparseable, or when its code is neither 0
                // nor 4; 1 means success and 4 mirrors server code 4.
                int status = -1;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        result = ParamCrypto.decryptParams(result);
                        LoginResponseInfo responseInfo = JsonUtils.fromJson(result, LoginResponseInfo.class);
                        if (responseInfo != null) {
                            if ("0".equals(responseInfo.getCode())) {
                                status = 1;
                                // 获取余额
                                BalanceManager.instance.requestBalance((coins, diamonds) -> {
                                    EventDispatcher.getInstance().dispatch(39);
                                });
                                // Resaves the whole account from the reply under the current
                                // platform, so the new nickname reaches AccountManager along with
                                // the rest of the returned data.
                                onChangeNameResult(responseInfo, AccountManager.getInstance(AppHolder.getContext()).getCurPlatform());
                                // Free changes report "1" on success and "2" for any other code,
                                // including 4.
                                if (free) {
                                    ActEntryReporter.reportEntry("3010022", "page", "1", "click");
                                }
                            } else if ("4".equals(responseInfo.getCode())) {
                                status = 4;
                                if (free) {
                                    ActEntryReporter.reportEntry("3010022", "page", "2", "click");
                                }
                            } else if (free) {
                                ActEntryReporter.reportEntry("3010022", "page", "2", "click");
                            }
                            // The server message is toasted for every parsed reply, whether it
                            // succeeded or not.
                            if (!TextUtils.isEmpty(responseInfo.getMessage())) {
                                ToastUtils.show(responseInfo.getMessage());
                            }
                        }
                    }

                    // Also reached for an empty reply, so listeners still get the event, with
                    // status -1; an exception thrown earlier skips it.
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setType(42);
                    eventMessage.setData(new ChangeNameEntity(status, nickName));
                    EventDispatcher.getInstance().dispatch(eventMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Transport failures only show the error text and send no event 42.
                ToastUtils.show(errorMsg);
            }
        });
    }


    /**
     * This guard also keeps saveLoginInfo from fetching the dialog style when the reply has no
     * data block.
     */
    private void onChangeNameResult(LoginResponseInfo response, int platform) {
        LoginResponseInfo.DataBean data = response.getData();
        if (data == null) {
            return;
        }
        super.saveLoginInfo(context, response, platform, true);
    }
}
