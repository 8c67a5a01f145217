/*
 * Works out the device's province, city and district. When PermissionChecker reports the location
 * permissions granted, it asks for one high-accuracy AMap fix; otherwise, or when that fix has no
 * province, it falls back to a server lookup. Results go into the in-memory last* fields and into
 * PreferenceStore, so the constructor can restore the previous location on the next run. Server
 * lookups are throttled: the saved server reply carries its own start time and cache period, and a
 * new request is sent only after that period has passed. Each startLocation creates a fresh AMap
 * client, which onLocationChanged tears down after its first callback.
 */
package com.pelraria.business.location;

import android.Manifest;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.pelraria.business.AppHolder;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.R;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.location.bean.ServerLocationInfo;
import com.pelraria.business.permission.PermissionChecker;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.lib.common.util.JsonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationManager implements AMapLocationListener {
    /**
     * Lazily created singleton, reached through getInstance.
     */
    private static LocationManager instance;

    /**
     * Replaced with new objects on every startAmapLocation call, and nulled again by
     * stopAmapLocation.
     */
    public AMapLocationClientOption clientOption = null;
    public AMapLocationClient locationClient;

    /**
     * Province may become null when the server returns an empty province, because
     * normalizeProvince returns null for empty input.
     */
    private String lastProvince = "";// 省
    private String lastCity = "";  // 市
    private String lastDistrict = ""; // 区县
    /**
     * Latitude, longitude and time are written only from AMap fixes; the server path leaves them
     * unchanged.
     */
    private String lastLat = "";
    private String lastLng = "";
    private String lastTime = "";

    /*------------------------读取本地缓存的上次定位地址-------------------------*/
    private LocationManager() {
        // Restores the last saved location, so the getters return it before any new fix arrives.
        lastProvince = PreferenceStore.getString("AMap_last_location_province", "");
        lastCity = PreferenceStore.getString("AMap_last_location_city", "");
        lastDistrict = PreferenceStore.getString("AMap_last_location_district", "");
        lastLat = PreferenceStore.getString("AMap_last_location_lat", "");
        lastLng = PreferenceStore.getString("AMap_last_location_lng", "");
        lastTime = PreferenceStore.getString("AMap_last_location_time", "");
    }

    /**
     * Double-checked creation. The first call also reads the cached location from PreferenceStore.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    //开始定位
    public void startLocation() {
        // Without the permissions the AMap client is never started, and only the throttled server
        // lookup runs.
        if (PermissionChecker.hasPermissions(AppHolder.getContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startAmapLocation();
        } else {
            requestServerLocation();
        }
    }

    private void startAmapLocation() {
        try {
            locationClient = new AMapLocationClient(AppHolder.getContext());
            //设置定位参数
            clientOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位时间间隔
            clientOption.setInterval(1000 * 2);
            // 设置是否只获取当前位置
            clientOption.setOnceLocation(true);
            clientOption.setGpsFirst(true);
            try {
                if (locationClient != null) {
                    // Options are applied before starting, so the one-shot, GPS-first settings are
                    // in effect. The result arrives through onLocationChanged on this instance.
                    locationClient.setLocationOption(clientOption);
                    locationClient.startLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure while creating or starting the client, Errors included, is only logged.
            // No fix and no server fallback follow in that case.
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    //停止定位
    private void stopAmapLocation() {
        if (null != locationClient) {
            // Unregisters before destroying, so no further callbacks reach this singleton. Nulling
            // the field lets a later call build a new client.
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    //通过服务器获取定位
    private void requestServerLocation() {
        //先判断这次请求在不在有效期
        if (isServerLocationExpired()) {
            // Sent only when the saved server reply is missing, unreadable or older than its own
            // cache period.
            HttpRequest.post(ApiUrls.getPosUrl, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        // The response body is decrypted before JSON parsing, and an empty
                        // decrypted result is dropped.
                        String decryptStr = ParamCrypto.decryptParams(result, "encrypt_type_java");
                        if (TextUtils.isEmpty(decryptStr)) {
                            return;   //解密后如果返回为空，就不做处理
                        }
                        ServerLocationInfo serverLocationInfo = JsonUtils.fromJson(decryptStr, ServerLocationInfo.class);
                        // Only status 1 with a non-null position updates state. Other statuses,
                        // parse errors and onFailure leave the previous values in place.
                        if (serverLocationInfo.getStatus() == 1) {
                            ServerLocationInfo.Position pos = serverLocationInfo.getPosition();
                            if (pos != null) {
                                lastProvince = normalizeProvince(pos.getProvince());
                                lastCity = normalizeCity(pos.getCity());
                                // The server's getCountry value is stored as the district.
                                lastDistrict = pos.getCountry();
                                // isServerLocationExpired later measures elapsed time from this
                                // stamp in the saved reply.
                                serverLocationInfo.setStartTime(System.currentTimeMillis());
                                PreferenceStore.setString("AMap_key_server_location", new Gson().toJson(serverLocationInfo));
                                PreferenceStore.setString("AMap_last_location_city", lastCity);
                                PreferenceStore.setString("AMap_last_location_province", lastProvince);
                                PreferenceStore.setString("AMap_last_location_district", lastDistrict);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String result) {

                }
            });
        }

    }

    /*------------------------获得地址回调-------------------------*/
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A fix without a province counts as a failure and triggers the server fallback.
            // key_is_amap_location records whether this attempt produced an AMap result.
            if (TextUtils.isEmpty(aMapLocation.getProvince())) {
                requestServerLocation();
                PreferenceStore.setBoolean("key_is_amap_location", false);
            } else {
                lastProvince = normalizeProvince(aMapLocation.getProvince());
                lastCity = normalizeCity(aMapLocation.getCity());
                lastDistrict = aMapLocation.getDistrict();
                lastLng = String.valueOf(aMapLocation.getLongitude());
                lastLat = String.valueOf(aMapLocation.getLatitude());
                lastTime = String.valueOf(System.currentTimeMillis());
                //缓存定位
                PreferenceStore.setString("AMap_last_location_city", lastCity);
                PreferenceStore.setString("AMap_last_location_province", lastProvince);
                PreferenceStore.setString("AMap_last_location_district", lastDistrict);
                PreferenceStore.setString("AMap_last_location_lat", lastLat);
                PreferenceStore.setString("AMap_last_location_lng", lastLng);
                PreferenceStore.setString("AMap_last_location_time", lastTime);
                PreferenceStore.setBoolean("key_is_amap_location", true);
            }
        } else {
            requestServerLocation();
            PreferenceStore.setBoolean("key_is_amap_location", false);
        }
        // Runs after every callback whatever its outcome, so each client delivers at most one
        // handled result.
        stopAmapLocation();
    }

    private boolean isServerLocationExpired() {
        String serverLocationStr = PreferenceStore.getString("AMap_key_server_location", "");
        if (TextUtils.isEmpty(serverLocationStr)) {
            return true;
        } else {
            try {
                Gson gson = new Gson();
                ServerLocationInfo serverLocationInfo = gson.fromJson(serverLocationStr, ServerLocationInfo.class);
                // Elapsed milliseconds are compared directly with getCache. Example: start
                // 1,000,000, now 1,700,000, cache 600,000 gives 700,000 > 600,000, so the reply is
                // expired.
                return ((System.currentTimeMillis() - serverLocationInfo.getStartTime()) > serverLocationInfo.getCache());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A parse failure also counts as expired, so an unreadable saved reply leads to a new
        // request.
        return true;
    }

    /*------------------------地址处理-------------------------*/
    //对省份的处理(内蒙古、黑龙江取前三个字，其他省份只取前两个字)
    private String normalizeProvince(String provinceStr) {
        // Returns null, not an empty string, for empty input, unlike normalizeCity.
        if (TextUtils.isEmpty(provinceStr)) {
            return null;
        }
        // Names starting with either resource string keep three characters; any other name longer
        // than two characters is cut to two.
        if (provinceStr.startsWith(ResourceUtils.getStringById(R.string.neimenggu)) || provinceStr.startsWith(ResourceUtils.getStringById(R.string.heilongjiang))) {
            provinceStr = provinceStr.substring(0, 3);
        } else if (provinceStr.length() > 2) {
            provinceStr = provinceStr.substring(0, 2);
        }
        return provinceStr;
    }

    //对地级市的处理（去除多余字段）
    private String normalizeCity(String cityStr) {
        if (TextUtils.isEmpty(cityStr)) {
            return "";
        }
        // Only the first match is removed. Because alternation is tried left to right at each
        // position, the longer suffixes listed before 自治 win over it. Names with no listed suffix
        // come back unchanged.
        String regEx = "省|市|自治州|自治区|地区|林区|自治|特别行政区|新区";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(cityStr);
        if (m.find()) {
            return m.replaceFirst("");
        }
        return cityStr;
    }

    /*------------ 对外接口 ---------------*/

    public String getLastProvince() {
        return lastProvince;
    }

    public String getLastCity() {
        return lastCity;
    }

    public String getLastDistrict() {
        return lastDistrict;
    }

    public String getLastLng() {
        return lastLng;
    }

    public String getLastLat() {
        return lastLat;
    }
}
