/*
 * Fetches the logged-in user's gold and ingot balances from the server, and can first hand back a
 * cached copy. refresh checks login and a single in-flight flag. It then either requests the
 * network directly, or decrypts the stored response on a background thread, delivers it on the
 * main thread, and then requests the network. requestBalance saves the raw encrypted response
 * under the same preference key that refresh reads. It also pushes the balances to BalanceManager
 * and records the request time. A server time-mismatch response shows a blocking dialog on the top
 * game activity instead. Every return path of the request callbacks clears the flag.
 */
package com.pelraria.busniess.ktccy.gold;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.StringUtils;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.app.lifecycle.ActivityRegistry;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.common.view.dialog.CommonSingleBtnDialog;
import com.pelraria.business.common.view.dialog.DialogHelper;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.ktccy.balance.BalanceManager;
import com.pelraria.busniess.ktccy.bean.GoldInfo;
import com.pelraria.lib.common.util.JsonUtils;
import com.pelraria.lib.common.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：金币和元宝总的数据接口
 */
public class GoldMoneyModel {

    // 是否正在请求数据
    private boolean refreshing = false;

    // 金额刷新成功的回调
    public interface GoldInfoCallback {
        /**
         * fromLocal is true when info was parsed from the cached preference value and false when
         * it came from a fresh server response.
         */
        void onInfoLoaded(GoldInfo info, boolean fromLocal);
    }

    /**
     * 请求金币和元宝的数据
     */
    public void refresh(final GoldInfoCallback callback, boolean refreshImmediate) {
        if (!AppConfig.isLoggedIn()) {
            return;
        }
        // A call made while a request is pending is dropped along with its callback; the flag
        // stays set through the cache read until requestBalance's callbacks clear it.
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (refreshImmediate) {
            requestBalance(callback);
        } else {
            // 先读取本地缓存的数据
            final String cachedInfo = PreferenceStore.getString("GoldAndMoneyModel_infos", "");
            // The cached value is the raw encrypted response stored by requestBalance, so it must
            // be decrypted before parsing, and an empty value means no earlier response was saved.
            if (!TextUtils.isEmpty(cachedInfo)) {
                // Decryption and JSON parsing run off the main thread, while the callback and the
                // follow-up request are posted back to the main thread.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        String content = ParamCrypto.decryptParams(cachedInfo);
                        final GoldInfo info = JsonUtils.fromJson(content, GoldInfo.class);
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onInfoLoaded(info, true);
                                }
                                // 先返回本地数据，然后再请求一次网络数据。
                                requestBalance(callback);
                            }
                        });
                    }
                });
            } else {
                requestBalance(callback);
            }
        }
    }

    private void requestBalance(final GoldInfoCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        // "lt" carries the login token. Both balance types are asked for in one
        // request.
        postParams.put("lt", AppConfig.getLoginToken());
        postParams.put("bonustypestr", "balance");
        postParams.put("diamondtypestr", "balance");
        HttpRequest.post(ApiUrls.selectBonusUrl, postParams,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (StringUtils.isEmpty(response)) {
                            refreshing = false;
                            return;
                        }
                        // The response is cached before its content is checked, so a time-error
                        // response also replaces the previous cache.
                        PreferenceStore.putString("GoldAndMoneyModel_infos", response);
                        String decodeResponse = ParamCrypto.decryptParams(response);
                        // -1003：手机时间与标准时间不符，弹框提示用户
                        if (!TextUtils.isEmpty(decodeResponse) && decodeResponse.contains("-1003")) {
                            showTimeErrorDialog();
                            refreshing = false;
                            return;
                        } else {
                            // Reached when the decrypted text is empty or lacks the error code; an
                            // empty text then goes to the parser as is.
                            GoldInfo info = JsonUtils.fromJson(decodeResponse, GoldInfo.class);
                            if (null != info) {
                                GoldInfo.DataBean dataBean = info.getData();
                                if (null != dataBean) {
                                    // Both balances are turned into strings by concatenation with
                                    // an empty string, so BalanceManager receives their text form.
                                    BalanceManager.instance.cacheBalances("" + dataBean.getBalance(), "" + dataBean.getDiamond_balance());
                                    // elapsedRealtime counts from device boot and is not affected
                                    // by changes to the wall clock, so the stored time stays
                                    // consistent even when the phone's date is wrong.
                                    PreferenceStore.putLong("balance_last_request_time", SystemClock.elapsedRealtime());
                                }
                                // The callback runs only when parsing produced an object; if it
                                // did not, the caller gets no network result, though the flag is
                                // still cleared.
                                if (null != callback) {
                                    callback.onInfoLoaded(info, false);
                                }
                            }
                        }
                        refreshing = false;
                    }

                    @Override
                    public void onFailure(String errmsg) {
                        refreshing = false;
                    }
                });
    }

    /**
     * 手机时间与标准时间不符时，弹框提示用户
     */
    private void showTimeErrorDialog() {
        // The dialog is shown only when the top activity is the H5 game screen; on any other
        // screen the time error produces no prompt.
        Activity currentActivity = ActivityRegistry.getTopActivity();
        if (currentActivity instanceof MainGameH5Activity) {
            final MainGameH5Activity activity = (MainGameH5Activity) currentActivity;
            // An activity that already holds a dialog gets no second one, which keeps repeated
            // refreshes from stacking prompts.
            if (activity.getDialog() != null) {
                return;
            }
            CommonSingleBtnDialog mDialog = DialogHelper.showSingleButtonDialog(ActivityRegistry.getTopActivity(), "您手机的日期与时间与标准时间不符，请修正后重试", "dialog_from_single_reload", new DialogHelper.DialogCallback() {
                @Override
                public void onLeftClick(String tag) {
                }

                @Override
                public void onRightClick(String tag) {
                    // The single button finishes the game activity; the left-button handler does
                    // nothing.
                    activity.finish();
                }
            });
            // Making it non-cancelable means back presses or outside taps cannot dismiss it, so
            // the user has to press the button.
            mDialog.setCancelable(false);
            // A failure to show the dialog is only logged; the dialog is still handed to the
            // activity on the next line.
            try {
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.setDialogWithMode(mDialog.getDialog(), 2);
        }
    }
}
