package com.fenvenex.shadow.util;

import android.content.Context;

import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.cell.CellInfoCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * What every request of the SDK's services carries.
 */
public class Reporter {

    /** The device and app fields the location services read; a new map on each call. */
    public static Map<String, String> getCommonParams() {
        PresetParams device = SdkWrapper.getInstance().getPresetParams();
        Context context = SdkWrapper.getInstance().getContext();
        Map<String, String> params = new HashMap<>();
        // appid, imei, oaid, packagename and ver are stored as they are and may be null. HashMap
        // accepts null values.
        params.put("appid", device.getAppId());
        params.put("imei", device.getImei());
        params.put("oaid", device.getOaid());
        params.put("deviceid", SdkWrapper.getInstance().orNullText(device.getDeviceId()));
        params.put("os", SdkWrapper.getInstance().orNullText(device.getOs()));
        params.put("osversion", SdkWrapper.getInstance().orNullText(device.getOsVersion()));
        params.put("packagename", device.getPackageName());
        params.put("ver", device.getVersionName());
        params.put("network", SdkWrapper.getInstance().orNullText(device.getNetwork()));
        params.put("operatortype", SdkWrapper.getInstance().formatInt(device.getOperatorType()));
        // Cell info is sent as the text of a JSON array.
        params.put("cellinfo", CellInfoCollector.getInstance(context).toJsonArray().toString());
        return params;
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Each request carries the SDK's user agent, not the platform's default.
        headers.put("User-Agent", SdkWrapper.getInstance().getUserAgent());
        return headers;
    }
}
