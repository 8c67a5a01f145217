/*
 * Keeps the user's last province and city names and IDs, loaded from PreferenceStore when the
 * singleton is built and refreshed from the server when listener sees the app come to the
 * foreground. A refresh runs only when no request is in flight and at least an hour has passed
 * since the last successful save. The reply is decrypted with ParamCrypto, and a "0" code copies
 * the four data fields into memory and into preferences along with the save time. The getters read
 * only the in-memory fields.
 */
package com.pelraria.business.common.prefs;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.ActivityTracker;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;

import org.json.JSONObject;

public class RegionHistoryCache {
    private static RegionHistoryCache instance;
    /**
     * Set before the request and cleared in both callbacks, so foreground events during a request
     * do not start a second one.
     */
    private boolean isGetting;
    private final String historyListProvinceName = "history_list_province";
    private final String historyListProvinceId = "history_list_province_id";
    private final String historyListCityName = "history_list_city";
    private final String historyListCityId = "history_list_city_id";

    private final String historyListLastGetTime = "history_list_last_get_time";
    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private final long lastGetInterval = 1000 * 60 * 60;

    private String province;  //当前省[中文]
    private String provinceId; // 当前省ID
    private String city;      // 当前城市[中文]
    private String cityId;     // 当前城市ID

    /**
     * Only does something once registered with ActivityTracker.
     */
    public ActivityTracker.ForegroundListener listener = new ActivityTracker.ForegroundListener() {
        @Override
        public void onForeground() {
            // getHistoryList is private, so this callback is the only way a refresh starts.
            getHistoryList();
        }

        @Override
        public void onBackground() {

        }
    };

    /**
     * Preloads the four values saved by an earlier successful fetch so the getters have data
     * before any network reply; each is an empty string when nothing was saved.
     */
    private RegionHistoryCache() {
        province = PreferenceStore.getString(historyListProvinceName, "");
        provinceId = PreferenceStore.getString(historyListProvinceId, "");
        city = PreferenceStore.getString(historyListCityName, "");
        cityId = PreferenceStore.getString(historyListCityId, "");
    }

    public static RegionHistoryCache getInstance() {
        if (instance == null) {
            synchronized (RegionHistoryCache.class) {
                if (instance == null) {
                    instance = new RegionHistoryCache();
                }
            }
        }
        return instance;
    }

    private void getHistoryList() {
        if (isGetting) return;

        long lastGetTime = PreferenceStore.getLong(historyListLastGetTime, 0L);
        // With no saved time the default 0 makes the gap the full current epoch time, so a first
        // call is not held back; e.g. a save at T and a foreground at T + 1,800,000 ms give a gap
        // below 3,600,000, so it returns.
        if (System.currentTimeMillis() - lastGetTime < lastGetInterval) return;

        isGetting = true;
        // 以 encrypt_type_java 方式请求
        HttpRequest.post(ApiUrls.userSphereUrl, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                // Cleared first, so an empty reply also lets the next foreground ask again.
                isGetting = false;
                try {
                    if (TextUtils.isEmpty(json)) return;
                    String decryptBody = ParamCrypto.decryptParams(json, "encrypt_type_java");
                    if (TextUtils.isEmpty(decryptBody)) return;

                    JSONObject response = new JSONObject(decryptBody);
                    String code = response.optString("code");

                    if ("0".equals(code)) {
                        JSONObject object = response.optJSONObject("data");

                        // If data is missing, optJSONObject gives null and this dereference
                        // throws; the catch below logs it and no field changes.
                        province = object.optString("hispidc"); //当前省[中文]
                        provinceId = object.optString("hispid"); // 当前省ID
                        city = object.optString("hiscidc"); // 当前城市[中文]
                        cityId = object.optString("hiscid"); // 当前城市ID

                        PreferenceStore.putString(historyListProvinceName, province);
                        PreferenceStore.putString(historyListProvinceId, provinceId);
                        PreferenceStore.putString(historyListCityName, city);
                        PreferenceStore.putString(historyListCityId, cityId);

                        // The time is stored only after a "0" reply, so failed or rejected fetches
                        // leave the hour gate open for the next foreground.
                        PreferenceStore.putLong(historyListLastGetTime, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // Only the flag is reset and no time is saved, so the next foreground may ask
                // again at once.
                isGetting = false;
            }
        });
    }

    public String getProvince() {
        return valueOrNull(province);
    }

    public String getProvinceId() {
        return valueOrNull(provinceId);
    }

    public String getCity() {
        return valueOrNull(city);
    }

    public String getCityId() {
        return valueOrNull(cityId);
    }

    /**
     * Turns null and empty strings into the literal text "null", so callers get a non-null value
     * even before any fetch succeeds.
     */
    public String valueOrNull(String value) {
        return TextUtils.isEmpty(value) ? "null" : value;
    }

}
