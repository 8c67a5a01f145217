/*
 * Drives phone-number login: it sends an SMS code, logs in with that code, and binds or logs in
 * through loginBySmsFull, reporting results to a LoginListener held by the model. Each call posts
 * its parameters, decrypts the reply and branches on its code, with "0" meaning success.
 * Successful logins save the account through LoginBaseModel before the listener is told, so the
 * listener finds the state already stored. Both login paths save only inside their listener check,
 * so after clearListener a successful reply is neither saved nor reported.
 */
package com.pelraria.busniess.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.StringUtils;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.busniess.login.listener.LoginListener;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.lib.common.util.JsonUtils;
import com.drarelin.cy.kantu.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * sms login model
 */
public class SmsLoginModel  extends LoginBaseModel {
    /**
     * Context from the caller, passed to saveLoginInfo and saveAccount.
     */
    private Context context;
    /**
     * May be null; every callback checks it, and clearListener sets it to null.
     */
    private LoginListener listener;
    public SmsLoginModel(Context context,LoginListener listener){
        this.context = context;
        this.listener = listener;
    }
    /**
     * 发送短信验证码
     *
     * @param mobile 手机号
     */
    public void sendSmsCode(String mobile,String type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", mobile);
        params.put("type", type);
        // Plain post without retry; the reply is read as loose JSON rather than as a
        // LoginResponseInfo.
        HttpRequest.post(ApiUrls.sendSmsUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    // An empty body becomes a failure with an empty code and message.
                    notifyFailure("", "");
                    return;
                }
                try {
                    result = ParamCrypto.decryptParams(result);
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("message");
                    String code = jsonObject.optString("code");
                    // On code 0 the listener gets onSmsSent with the type that was sent, and the
                    // server message is toasted even when no listener is set.
                    if ("0".equals(code)) {
                        if (listener != null) {
                            listener.onSmsSent(type);
                        }
                        ToastUtils.show(message);
                    } else {
                        if (listener != null) {
                            notifyFailure(code, message);
                        }
                    }
                } catch (Exception e) {
                    // Decryption or JSON errors end up here and become an empty failure.
                    e.printStackTrace();
                    notifyFailure("", "");
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // A network failure shows the generic bad-network text and also passes the raw
                // error to the listener.
                ToastUtils.show(R.string.bad_net_work);
                notifyFailure("", errorMsg);
            }
        });
    }

    /**
     * The one place that null-checks the listener before reporting a failure.
     */
    private void notifyFailure(String code, String message) {
        if (listener != null) {
            listener.onFailure(code, message);
        }
    }

    /**
     * 短信验证码登录
     */
    public void verifySmsCode(String mobile, String code, String rid, String reRegisterConfirm) {
        // Unlike loginBySmsFull, this request sends no login token and no only_mark.
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", mobile);
        params.put("sms_code", code);
        params.put("rid", rid);
        params.put("from_visitor", AppConfig.getFromVisitor());
        params.put("re_register_confirm", reRegisterConfirm);
        params.put("invitecode", AppConfig.getInviteCode());  //邀请码
        params.put("from", AppConfig.getFrom());
        //基础参数
        params.putAll(buildCommonParams());
        HttpRequest.post(ApiUrls.loginWithMessageUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty or unparseable reply is a failure with empty code and message.
                if (TextUtils.isEmpty(result)) {
                    notifyFailure("", "");
                    return;
                }
                result = ParamCrypto.decryptParams(result);
                LoginResponseInfo responseInfo = JsonUtils.fromJson(result, LoginResponseInfo.class);
                if (responseInfo == null) {
                    notifyFailure("", "");
                    return;
                }
                // The save runs before onLoginSuccess so the listener finds the account stored;
                // platform is 1 on this path and the bonus message is empty.
                if ("0".equals(responseInfo.getCode())) {
                    if (listener != null) {
                        onLoginSuccess(responseInfo, 1);
                        listener.onLoginSuccess("");
                    }
                } else {
                    // The server code and message pass through unchanged.
                    if (listener != null) {
                        listener.onFailure(responseInfo.getCode(), responseInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (listener != null) {
                    // The transport error text is replaced with the generic bad-network string.
                    listener.onFailure("", AppHolder.getContext().getString(R.string.bad_net_work));
                }
            }
        });
    }

    /**
     * Passes isCheckSession false, so the save sends event type 2.
     */
    private void onLoginSuccess(LoginResponseInfo response, int platform) {
        LoginResponseInfo.DataBean data = response.getData();
        if (data == null) {
            return;
        }
        super.saveLoginInfo(context, response, platform, false);
    }

    /**
     * @param mobile 手机号
     * @param code   验证码
     */
    public void loginBySms(final String mobile, String code, final int platform) {
        // Overload without a verify string.
        loginBySmsWithVerify(mobile, code, platform, null);
    }

    public void loginBySmsWithVerify(final String mobile, String code, final int platform, String verifyStr) {
        loginBySmsFull(mobile, code, platform, verifyStr, "", "", "");
    }

    public void loginBySmsFull(final String mobile, String code, final int platform, String verifyStr
            , String operatorType, String siToken, String siAuthCode) {
        Map<String, String> params = new HashMap<>();
        // Unlike verifySmsCode, this request carries the current login token and only_mark and
        // goes to the bind-mobile endpoint.
        params.put("lt", AppConfig.getLoginToken());
        params.put("mobile_num", mobile);
        params.put("sms_code", code);
        params.put("from_visitor", AppConfig.getFromVisitor());
        params.put("invitecode", AppConfig.getInviteCode());  //邀请码
        params.put("only_mark", AppConfig.getOnlyMark());
        params.put("from", AppConfig.getFrom());
        // verify_str is added only when one is given.
        if (StringUtils.isNotEmpty(verifyStr)) {
            params.put("verify_str", verifyStr);
        }
        // The si_* group is sent only when a token is present; operatorType and siAuthCode go
        // along unchecked.
        if (StringUtils.isNotEmpty(siToken)) {
            params.put("si_operator_type", operatorType);
            params.put("si_appkey", "");
            params.put("si_auth_code", siAuthCode);
            params.put("si_token", siToken);
        }
        params.putAll(buildCommonParams());
        HttpRequest.post(ApiUrls.bindMobileUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Empty or unparseable replies return without telling the listener.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                result = ParamCrypto.decryptParams(result);
                LoginResponseInfo response = JsonUtils.fromJson(result, LoginResponseInfo.class);
                if (response == null) {
                    return;
                }
                if ("0".equals(response.getCode())) {
                    if (listener != null) {
                        EventMessage eventMessage = new EventMessage();
                        // Saved with event type 12 directly through saveAccount, so no
                        // dialog-style fetch runs on this path.
                        eventMessage.setType(12);
                        saveAccount(context,response,platform, eventMessage);
                        LoginResponseInfo.DataBean dataBean = response.getData();
                        // saveAccount blanked only the token and tsid, so these fields are still
                        // intact. The bonus text appears only on a first login ("1"): a
                        // register_bonus of 50 gives "恭喜获得50金币", otherwise the message is null.
                        String bonusMsg = dataBean != null && "1".equals(dataBean.getFirst_login()) ? "恭喜获得" + dataBean.getRegister_bonus() + "金币" : null;
                        listener.onLoginSuccess(bonusMsg);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(response.getCode(), response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (listener != null) {
                    listener.onFailure("", errorMsg);
                }
            }
        });
    }


    /**
     * Requests already sent still complete, but their callbacks stop at the null checks.
     */
    public void clearListener() {
        this.listener = null;
    }
}
