package com.fenvenex.shadow.c;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.util.Log;

import com.mooc.network.b.ParamRequest;
import com.mooc.network.core.NetworkQueueProvider;
import com.fenvenex.shadow.base.ActivityStateListener;
import com.fenvenex.shadow.base.ParamProcessor;
import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.impl.ShadowHost;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.util.LocationInfo;
import com.fenvenex.shadow.util.NetInfo;
import com.fenvenex.shadow.util.PrimitiveStore;
import com.fenvenex.shadow.util.Reporter;
import com.fenvenex.shadow.util.SensorInfo;
import com.fenvenex.shadow.util.SpUtil;

import java.util.Map;

import org.json.JSONObject;

public class IdProvider {
    private String country;
    private String province;
    private String city;
    private String position;
    private String countryName;
    private String provinceName;
    private String cityName;
    private String positionName;
    private String historyCountryCode;
    private String historyProvinceId;
    private String historyCityId;
    private String historyCityCode;

    private final long refreshIntervalMs = 1000 * 60 * 60;

    private long lastPauseTime;

    private boolean locating;
    private boolean historyLocating;

    private ActivityStateListener lifecycleCallbacks = new ActivityStateListener() {
        @Override
        public void onForeground(Activity activity) {
            refreshLocation();
            refreshHistoryLocation();
            AppListReporter.report();
            if (System.currentTimeMillis() - lastPauseTime > 30 * 60 * 1000) {
                NetInfo.refresh(activity.getApplicationContext());
            }
        }

        @Override
        public void onBackground(Activity activity) {
            lastPauseTime = System.currentTimeMillis();
        }
    };

    public static IdProvider getInstance() {
        return LocationHelperHolder.instance;
    }

    private IdProvider() {
        country = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_location_country", null);
        province = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_location_province", null);
        city = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_location_city", null);
        position = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_location_position", null);
        countryName = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_location_country_name", null);
        provinceName = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_location_province_name", null);
        cityName = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_location_city_name", null);
        positionName = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_location_position_name", null);
        historyCountryCode = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_hispidc", null);
        historyProvinceId = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_hispid", null);
        historyCityId = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_hiscid", null);
        historyCityCode = SpUtil.getString(SdkWrapper.getInstance().getContext(), "xm_hiscidc", null);
        ActivityTracker.addStateListener(lifecycleCallbacks);
    }

    private void refreshLocation() {
        if (locating) {
            return;
        }
        long pre = SpUtil.getLong(SdkWrapper.getInstance().getContext(), "xm_location_time", 0L);
        if (System.currentTimeMillis() - pre < refreshIntervalMs) {
            return;
        }
        final String locationUrl = LinkUrlConfig.getInstance().getLocationUrl();
        if (!SdkWrapper.getInstance().isValidUrl(locationUrl)) {
            return;
        }
        locating = true;
        ParamRequest request = new ParamRequest(
                1,
                locationUrl,
                new Result.ResultListener<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        try {
                            String srcString = result.data;
                            ParamProcessor processor = SdkWrapper.getInstance().getParamProcessor();
                            String srcStr = processor != null ? processor.processString(srcString) : srcString;
                            JSONObject json = new JSONObject(srcStr);
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    if (data.has("country")) {
                                        country = data.optString("country");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_location_country", country);
                                    }
                                    if (data.has("province")) {
                                        province = data.optString("province");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_location_province", province);
                                    }
                                    if (data.has("city")) {
                                        city = data.optString("city");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_location_city", city);
                                    }
                                    if (data.has("position")) {
                                        position = data.optString("position");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_location_position", position);
                                    }
                                    if (data.has("countryName")) {
                                        countryName = data.optString("countryName");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_location_country_name", countryName);
                                    }
                                    if (data.has("provinceName")) {
                                        provinceName = data.optString("provinceName");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_location_province_name", provinceName);
                                    }
                                    if (data.has("cityName")) {
                                        cityName = data.optString("cityName");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_location_city_name", cityName);
                                    }
                                    if (data.has("positionName")) {
                                        positionName = data.optString("positionName");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_location_position_name", positionName);
                                    }
                                    SpUtil.putLong(SdkWrapper.getInstance().getContext(), "xm_location_time", System.currentTimeMillis());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        locating = false;
                    }
                    @Override
                    public void onFailure(Result<String> result) {
                        if (SdkWrapper.getInstance().isOnline()) {
                            Log.d("XMLocationHelper", "onErrorResponse() err" + result.error.getMessage());
                        }
                        locating = false;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = Reporter.getCommonParams();
                LocationInfo location = SensorInfo.getLocationInfo(SdkWrapper.getInstance().getContext());
                map.put("lat", PrimitiveStore.formatFloat(location == null ? 0.0F : location.latitude));
                map.put("lng", PrimitiveStore.formatFloat(location == null ? 0.0F : location.longitude));
                ParamProcessor processor = SdkWrapper.getInstance().getParamProcessor();
                if (processor != null) {
                    map = processor.processParams(map);
                }
                return map;
            }
        };
        NetworkQueueProvider.getQueue(SdkWrapper.getInstance().getContext(), null).add(request);
    }

    private void refreshHistoryLocation() {
        if (historyLocating) {
            return;
        }
        long pre = SpUtil.getLong(SdkWrapper.getInstance().getContext(), "xm_history_location_time", 0L);
        if (System.currentTimeMillis() - pre < refreshIntervalMs) {
            return;
        }
        final String historyLocationUrl = LinkUrlConfig.getInstance().getHistoryLocationUrl();
        if (!SdkWrapper.getInstance().isValidUrl(historyLocationUrl)) {
            return;
        }
        historyLocating = true;
        ParamRequest request = new ParamRequest(
                1,
                historyLocationUrl,
                new Result.ResultListener<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        try {
                            String srcString = result.data;
                            ParamProcessor processor = SdkWrapper.getInstance().getParamProcessor();
                            String srcStr = processor != null ? processor.processString(srcString) : srcString;
                            JSONObject json = new JSONObject(srcStr);
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    if (data.has("hispidc")) {
                                        historyCountryCode = data.optString("hispidc");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_hispidc", historyCountryCode);
                                    }
                                    if (data.has("hispid")) {
                                        historyProvinceId = data.optString("hispid");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_hispid", historyProvinceId);
                                    }
                                    if (data.has("hiscid")) {
                                        historyCityId = data.optString("hiscid");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_hiscid", historyCityId);
                                    }
                                    if (data.has("hiscidc")) {
                                        historyCityCode = data.optString("hiscidc");
                                        SpUtil.putString(SdkWrapper.getInstance().getContext(), "xm_hiscidc", historyCityCode);
                                    }
                                    SpUtil.putLong(SdkWrapper.getInstance().getContext(), "xm_history_location_time", System.currentTimeMillis());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        historyLocating = false;
                    }
                    @Override
                    public void onFailure(Result<String> result) {
                        historyLocating = false;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = Reporter.getCommonParams();
                ParamProcessor processor = SdkWrapper.getInstance().getParamProcessor();
                if (processor != null) {
                    map = processor.processParams(map);
                }
                return map;
            }
        };
        NetworkQueueProvider.getQueue(SdkWrapper.getInstance().getContext(), null).add(request);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPosition() {
        return position;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getHistoryCountryCode() {
        return historyCountryCode;
    }

    public String getHistoryProvinceId() {
        return historyProvinceId;
    }

    public String getHistoryCityId() {
        return historyCityId;
    }

    public String getHistoryCityCode() {
        return historyCityCode;
    }

    public String getAppId() {
        return SdkWrapper.getInstance().getHostIdentity().getAppId();
    }

    public String getAppKey() {
        return SdkWrapper.getInstance().getHostIdentity().getAppKey();
    }

    public String getChannel() {
        return ShadowHost.getInstance().getHostConfig().getChannelId();
    }

    public String getVersionName() {
        return ShadowHost.getInstance().getHostConfig().getVersionName();
    }

    public String getVersionCode() {
        Context context = SdkWrapper.getInstance().getContext();
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(SdkWrapper.getInstance().getContext());
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }

    public String getBuildId() {
        return Build.ID;
    }

    public String getRomVersion() {
        return Build.DISPLAY;
    }

    private static class LocationHelperHolder {
        private static IdProvider instance = new IdProvider();
    }
}
