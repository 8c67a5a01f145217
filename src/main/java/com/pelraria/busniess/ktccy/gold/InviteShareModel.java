/*
 * Requests a shareable invite link for the logged-in user. requestInviteUrl saves the callback in
 * a field and builds a query string from the caller's values and the account's invite code. It
 * encodes that string into the longattr parameter and posts it with the login token. On success
 * the response is decrypted and parsed, and the callback receives the first returned host joined
 * with the secret query string. A requesting flag drops overlapping calls until the response or
 * failure handler clears it.
 */
package com.pelraria.busniess.ktccy.gold;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.lib.common.util.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：邀请分享地址接口
 */
public class InviteShareModel {

    // 是否正在请求数据
    private boolean requesting = false;

    // 邀请Url请求成功的回调。
    public interface ShareUrlCallback {
        /**
         * The url is the first invitation host followed directly by secret_query_str, with no
         * separator added; for example, host "h/" and query "?a=1" give "h/?a=1".
         */
        void onUrlReady(String url);
    }

    /**
     * Holds the callback of the most recently accepted request; the response handler reads this
     * field rather than the method parameter.
     */
    ShareUrlCallback callback;

    /**
     * 请求邀请分享地址
     */
    public void requestInviteUrl(String from, String qqId, ShareUrlCallback callback) {
        // A null callback, logged-out user or pending request all return silently, with no toast
        // and no callback.
        if (callback == null) {
            return;
        }
        if (!AppConfig.isLoggedIn()) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        this.callback = callback;
        // longattr：from、qqid 和邀请码
        AccountManager accountManager = AccountManager.getInstance(AppHolder.getContext());
        Map<String, String> postParams = new HashMap<>();
        postParams.put("lt", AppConfig.getLoginToken());
        postParams.put("type", "0");
        // For example, from "a", qqId "1" and invite code "x" give "from=a&qqid=1&invitecode=x"
        // before encoding.
        String paramString = "from=" + from + "&qqid=" + qqId + "&invitecode=" + accountManager.getInviteCode();
        try {
            // getBytes with a named charset declares a checked exception; if anything here throws,
            // longattr is left out and the request is still sent.
            postParams.put("longattr", BitmapUtils.encodeToString(paramString.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postParams.put("host", "");
        HttpRequest.post(ApiUrls.randomHostUrl, postParams,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (TextUtils.isEmpty(response) || InviteShareModel.this.callback == null) {
                            requesting = false;
                            return;
                        }
                        String decodeResponse = ParamCrypto.decryptParams(response);
                        JSONObject responseObject;
                        String currUrl = "";
                        try {
                            responseObject = new JSONObject(decodeResponse);
                            // Only code "0" counts as success; any other code, missing data or an
                            // empty host list ends without calling the callback and without a
                            // toast.
                            if ("0".equals(responseObject.optString("code"))) {
                                JSONObject jsonObject = responseObject.optJSONObject("data");
                                if (jsonObject != null) {
                                    JSONArray urlArrays = jsonObject.optJSONArray("invitation_hosts");
                                    if (null != urlArrays && urlArrays.length() > 0 && InviteShareModel.this.callback != null) {
                                        currUrl += urlArrays.getString(0);
                                        // optString yields an empty string when the key is
                                        // missing, so the url is then just the host.
                                        currUrl += jsonObject.optString("secret_query_str");
                                        InviteShareModel.this.callback.onUrlReady(currUrl);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; the flag is still cleared below so
                            // later requests can proceed.
                            e.printStackTrace();
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String errmsg) {
                        // Only a transport failure shows the share-failed toast; failed server
                        // codes on the success path stay silent.
                        requesting = false;
                        ToastUtils.show("分享失败，请重试");
                    }
                });
    }

}
