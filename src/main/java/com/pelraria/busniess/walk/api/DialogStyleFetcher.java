/*
 * Fetches the gold-coin dialog style from the server and caches it in preferences. The request
 * sends the OS and app version. On success the response is decrypted and parsed into
 * DialogStyleBean, and its style number is stored under key_gold_dia_style. Failures are ignored,
 * so the stored value stays as it was.
 */
package com.pelraria.busniess.walk.api;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.busniess.walk.bean.DialogStyleBean;
import com.pelraria.lib.common.util.JsonUtils;

import java.util.HashMap;

/**
 * 说明：获取金币弹窗样式
 */
public class DialogStyleFetcher {

    public static void fetchDialogStyle() {
        HashMap<String, String> params = new HashMap<>();
        params.put("os", AppConfig.getOs());
        params.put("appver", AppConfig.getAppVersion());
        HttpRequest.post(ApiUrls.windowAdvStyleUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String content) {
                // An empty decrypt result skips parsing and leaves the stored style unchanged.
                String decryptData = ParamCrypto.decryptParams(content);
                if (!TextUtils.isEmpty(decryptData)) {
                    DialogStyleBean styleBean = JsonUtils.fromJson(decryptData, DialogStyleBean.class);
                    if (styleBean != null) {
                        // getDiaStyle gives 0 when data or pop is missing, so a response without
                        // them overwrites the stored style with 0.
                        PreferenceStore.putInt("key_gold_dia_style", styleBean.getDiaStyle());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
