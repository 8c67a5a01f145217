/*
 * Receives the WeChat SDK's replies, which arrive as intents, and turns a login authorisation into
 * a saved OAuth token. onCreate and onNewIntent pass the intent to the shared WeChat API, which
 * calls back onReq or onResp. onResp sends a login reply to handleAuthResp and then closes the
 * activity. On success the authorisation code is exchanged for a token on a pool thread through a
 * blocking Retrofit call. The JSON reply is parsed and stored through LoginUtils, and LoginManager
 * hears the outcome on the main thread: 1 for a cancel or an error while routing, 2 for a denial,
 * a send failure or any failed exchange.
 */
package com.drarelin.cy.kantu.android.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.business.app.account.settings.AppIds;
import com.pelraria.business.http.HttpApi;
import com.pelraria.business.http.RetrofitClient;
import com.pelraria.business.utils.social.WeChatHelper;
import com.pelraria.busniess.login.manager.LoginManager;
import com.pelraria.busniess.login.utils.LoginUtils;
import com.pelraria.lib.common.util.ThreadPoolUtils;
import com.pelraria.lib.common.util.ThreadUtils;
import retrofit2.Call;
import retrofit2.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no API the intent is not parsed, so neither onReq nor onResp runs and nothing here
        // calls finish.
        if (WeChatHelper.getInstance(this).getWxApi() != null) {
            WeChatHelper.getInstance(this).getWxApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent below returns the new intent rather than the one
        // the activity was created with.
        setIntent(intent);

        if (WeChatHelper.getInstance(this).getWxApi() != null) {
            WeChatHelper.getInstance(this).getWxApi().handleIntent(getIntent(), this);
        }
    }

    /**
     * Puts the app id, secret and code into the token URL and runs the exchange on a pool thread,
     * because requestToken blocks. Only a reply whose JSON has a non-empty access_token ends in
     * success; every other path reports result 2.
     */
    public void fetchAccessToken(final String code) {
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + AppIds.wxAppId + "&secret=" + AppIds.wxAppSecret + "&code=" + code + "&grant_type=authorization_code";
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Null when the call threw; an HTTP error status gives a response whose body() is
                // null, so both fall through to the failure report.
                Response<ResponseBody> response = requestToken(url);
                if (response != null && response.body() != null) {
                    try {
                        String content = response.body().string();
                        JSONObject obj = new JSONObject(content);
                        String accessTokenStr = obj.optString("access_token");
                        // optString returns an empty string for a missing key, so an error reply
                        // without access_token lands here.
                        if (TextUtils.isEmpty(accessTokenStr)) {
                            notifyLoginResult(2);
                            return;
                        }
                        // optLong gives 0 when the key is absent; the value is stored as text, for
                        // example 7200 becomes "7200".
                        long expiresIn = obj.optLong("expires_in");
                        String refreshToken = obj.optString("refresh_token");
                        String openId = obj.optString("openid");

                        Oauth2AccessToken tokenInfo = new Oauth2AccessToken();
                        tokenInfo.setUid(openId);
                        tokenInfo.setToken(accessTokenStr);
                        tokenInfo.setRefreshToken(refreshToken);
                        tokenInfo.setExpiresIn(expiresIn + "");
                        // The save call returns before success is posted, so the token is saved by
                        // the time onLoginSuccess runs on the main thread.
                        LoginUtils.saveOauthToken(WXEntryActivity.this, 2, tokenInfo);

                        notifyLoginSuccess();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                notifyLoginResult(2);
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            switch (baseResp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH: //登录回调
                    //该回调resp结构体为{@link SendAuth.Resp}。
                    handleAuthResp((SendAuth.Resp) baseResp);
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: //启动小程序回调
                    handleMiniProgramResp((WXLaunchMiniProgram.Resp) baseResp);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoginResult(1);
        }
        // Runs for every response type and outcome; after a successful login the token exchange is
        // still running in the background and holds this activity as the context for saving.
        finish();
    }

    private void handleAuthResp(SendAuth.Resp resp) {
        // A null reply counts as result 1, the same code as a cancel.
        if (resp == null) {
            notifyLoginResult(1);
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //调用 api去获取accessToken.
                fetchAccessToken(resp.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户在登录时点击取消按钮
                notifyLoginResult(1);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户在登录时点击拒绝按钮
            case BaseResp.ErrCode.ERR_UNSUPPORT:  //登陆时权限不支持.
            case BaseResp.ErrCode.ERR_SENT_FAILED:  //发送失败
                notifyLoginResult(2);
                break;
            // Any other error code reports nothing, so LoginManager gets no result for this
            // attempt.
            default:
                break;
        }
    }

    //启动小程序的回调解析
    private void handleMiniProgramResp(WXLaunchMiniProgram.Resp resp) {
        if (resp == null) {
            return;
        }
        String extra = resp.extMsg;
    }

    /**
     * Posting to the main handler means LoginManager is always called on the main thread, whether
     * the report comes from the pool thread or the UI thread.
     */
    private void notifyLoginResult(final int type) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().onLoginResult(type);
            }
        });
    }

    private void notifyLoginSuccess() {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().onLoginSuccess();
            }
        });
    }

    /**
     * Runs the call synchronously on the calling thread and returns null when execute throws.
     */
    private Response<ResponseBody> requestToken(String url) {
        HttpApi httpApi = RetrofitClient.create(HttpApi.class);
        Call<ResponseBody> responseBodyCall = httpApi.downloadFile(url);
        try {
            return responseBodyCall.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
