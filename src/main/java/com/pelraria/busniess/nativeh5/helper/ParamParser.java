/*
 * Turns a flat JSON object of request fields into a string map, swapping any value written as a
 * "__name__" placeholder for live app, account, device or location data. parseParams walks the
 * keys and passes each placeholder to resolvePlaceholder, which compares it against the known
 * names in turn. Unknown placeholders pass through unchanged, and lookups that yield null become
 * the text "null".
 */
package com.pelraria.busniess.nativeh5.helper;

import com.pelraria.business.AppHolder;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.config.AppConfig;
import com.pelraria.business.location.LocationManager;
import com.pelraria.business.utils.social.WeChatHelper;
import com.pelraria.lib.common.util.ClipboardUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ParamParser {
    // 请求参数占位符
    private static final String PARAM_RAW_ACCOUNT_NAME = "__accountname__";
    private static final String PARAM_RAW_AVATOR_URL = "__avator__";
    private static final String PARAM_RAW_DISPLAY_NAME = "__nickname__";
    private static final String PARAM_RAW_INSTALLED_WECHAT = "__installedwechat__";
    private static final String PARAM_RAW_APP_INFO = "__appinfo__";
    private static final String PARAM_RAW_LAST_STAT = "__laststat__";
    private static final String PARAM_RAW_THIS_STAT = "__thisstat__";
    private static final String PARAM_RAW_SMDEVICE_ID = "__smdeviceid__";
    private static final String PARAM_RAW_APPINFO_LIST = "__appinfolist__";
    private static final String PARAM_RAW_STARTING_PROGRAM = "__startingprogram__";
    private static final String PARAM_RAW_INSTALL_PHONE = "__installphone__";
    private static final String PARAM_RAW_INSTALL_TIME = "__installtime__";
    /**
     * Placeholder used by the pre-request data; it resolves to the login token.
     */
    private static final String PARAM_RAW_LT = "__lt__";
    private static final String PARAM_RAW_TSID = "__tsid__";
    private static final String PARAM_RAW_USERTYPE = "__usertype__";
    private static final String PARAM_RAW_LNG = "__lng__";
    private static final String PARAM_RAW_LAT = "__lat__";
    //获取基站信息
    private static final String PARAM_RAW_BASESTATION = "__basestation__";

    public static Map<String, String> parseParams(String data) {
        try {
            // A HashMap is enough here since getParams copies the result into a sorted TreeMap
            // before signing.
            Map<String, String> result = new HashMap<String, String>();
            JSONObject jObject = new JSONObject(data);
            Iterator<String> iterator = jObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString coerces non-string values to text, so numbers and booleans arrive as
                // strings, e.g. {"n":3} gives "3".
                String value = jObject.getString(key);
                // Only whole values wrapped in "__" are resolved, e.g. {"lt":"__lt__"} becomes the
                // login token while "x__lt__" is sent as written.
                if (value != null && value.startsWith("__")
                        && value.endsWith("__")) {
                    value = resolvePlaceholder(value);
                    // A null lookup becomes the four-letter text "null", so the key reaches the
                    // request with that text instead of being blanked to "" later by getParams.
                    if (value == null) {
                        value = "null";
                    }
                }
                result.put(key, value);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String resolvePlaceholder(String pl) {
        if (pl == null) {
            return "null";
        }
        // Matching is exact and case-sensitive, so "__LT__" falls through and is returned
        // unchanged.
        if (pl.equals(PARAM_RAW_LT)) {
            return AppConfig.getLoginToken();
        } else if (pl.equals(PARAM_RAW_TSID)) {
            return AccountManager.getInstance(AppHolder.getContext()).getTsid();
        } else if (pl.equals(PARAM_RAW_ACCOUNT_NAME)) {
            return AppConfig.getAccountName();
        } else if (pl.equals(PARAM_RAW_AVATOR_URL)) {
            return AccountManager.getInstance(AppHolder.getContext()).getFigureUrl();
        } else if (pl.equals(PARAM_RAW_DISPLAY_NAME)) {
            return AccountManager.getInstance(AppHolder.getContext()).getDisplayName();
        } else if (pl.equals(PARAM_RAW_INSTALLED_WECHAT)) {
            // Turned into "1" or "0" because the map holds only strings.
            return WeChatHelper.getInstance(AppHolder.getContext()).isWxInstalled() ? "1" : "0";
        } else if (pl.equals(PARAM_RAW_APP_INFO)) {
            return AppConfig.getAppInfo();
        } else if (pl.equals(PARAM_RAW_LAST_STAT)) {
            return AppConfig.getLastStat();
        } else if (pl.equals(PARAM_RAW_THIS_STAT)) {
            return AppConfig.getThisStat();
        } else if (pl.equals(PARAM_RAW_SMDEVICE_ID)) {
            return AppConfig.getSmDeviceId();
        } else if (pl.equals(PARAM_RAW_APPINFO_LIST)) {
            return AppConfig.getAppInfoList();
        } else if (pl.equals(PARAM_RAW_STARTING_PROGRAM)) {
            return AppConfig.getStartingProgram();
        } else if (pl.equals(PARAM_RAW_INSTALL_PHONE)) {
            return ClipboardUtil.getInstallPhone(AppHolder.getContext());
        } else if (pl.equals(PARAM_RAW_INSTALL_TIME)) {
            return AppConfig.getInstallTime();
        } else if (pl.equals(PARAM_RAW_USERTYPE)) {
            return String.valueOf(AccountManager.getInstance(AppHolder.getContext())
                    .getCurPlatform());
        } else if (pl.equals(PARAM_RAW_LNG)) {
            return LocationManager.getInstance().getLastLng();
        } else if (pl.equals(PARAM_RAW_LAT)) {
            return LocationManager.getInstance().getLastLat();
        } else if (pl.equals(PARAM_RAW_BASESTATION)) {
            return AppConfig.getBaseStation();
        }
        // Unknown placeholders are returned as given, so the server sees the raw name.
        return pl;
    }
}
