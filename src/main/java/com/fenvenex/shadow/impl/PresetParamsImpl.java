/*
 * Gathers device, network, location, SIM and app values for the SDK by handing each getter to a
 * helper such as NetInfo, ShadowPrefs, SensorInfo, ScreenInfo, IdProvider or SimInfo. The only
 * state the class keeps is an application context. Several getters are aliases of others
 * (getVendor, getLat, getLng, getVersion), so changing the base getter changes both. getSessionId
 * builds a short MD5 from the time plus the Android ID and IMEI through shortMd5 and md5Hex. It
 * keeps that value in a static field shared by every instance.
 */
package com.fenvenex.shadow.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.c.IdProvider;
import com.fenvenex.shadow.c.SimInfo;
import com.fenvenex.shadow.util.NetInfo;
import com.fenvenex.shadow.util.LocationInfo;
import com.fenvenex.shadow.util.SensorInfo;
import com.fenvenex.shadow.util.ScreenInfo;
import com.fenvenex.shadow.util.ShadowPrefs;

import java.security.MessageDigest;

/**
 * Supplies device, network and app fields. Most string values go through SdkWrapper orNullText before
 * leaving this class, while Build fields, screen sizes and getFlatMac are returned as read.
 */
public class PresetParamsImpl implements PresetParams {
    private Context context;

    public PresetParamsImpl(Context context) {
        // Stores getApplicationContext() rather than the caller's context, so this long-lived
        // object never holds an Activity; a null context throws a NullPointerException here.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getImei() {
        return SdkWrapper.getInstance().orNullText(NetInfo.getImei(context));
    }

    @Override
    public String getOaid() {
        return SdkWrapper.getInstance().orNullText(NetInfo.getOaid(context));
    }

    @Override
    public String getAndroidId() {
        return SdkWrapper.getInstance().orNullText(NetInfo.getAndroidId(context));
    }

    @Override
    public String getMacAddress() {
        // This MAC comes from ShadowPrefs, while getWifiMac below reads NetInfo; the two are
        // separate sources.
        return SdkWrapper.getInstance().orNullText(ShadowPrefs.getMacAddress(context));
    }

    @Override
    public String getBssid() {
        return SdkWrapper.getInstance().orNullText(ShadowPrefs.getBssid(context));
    }

    @Override
    public String getFlatMac() {
        // Prepends a dot, then turns every dot into "0", so the result always starts with "0": a
        // stored value "1.2" becomes ".1.2" and then "0102". Only dots change, and other
        // separators stay. A null stored value yields "0null" through string concatenation.
        return ("." + ShadowPrefs.getMacAddress(context)).replace(".", "0");
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceId() {
        return SdkWrapper.getInstance().orNullText(NetInfo.getDeviceId(context));
    }

    @Override
    public String getVendor() {
        // Alias of getManufacturer, so both report Build.MANUFACTURER.
        return getManufacturer();
    }

    @Override
    public int getOperatorType() {
        // Uses a fully qualified SimInfo from another package, not the imported SimInfo that
        // getSrcPlat and getSimOperator read; this one is given the context and the other is not.
        return com.aldavio.SimInfo.getInstance(context).getOperatorType();
    }

    @Override
    public String getNetwork() {
        // Not passed through orNullText, unlike most string getters here.
        return NetInfo.getNetworkType(context);
    }

    @Override
    public float getLat() {
        // Delegates to getLatitude, so it yields 0.0 when no location info is available.
        return getLatitude();
    }

    @Override
    public float getLng() {
        return getLongitude();
    }

    @Override
    public long getCoordTime() {
        LocationInfo locationInfo = SensorInfo.getLocationInfo(context);
        // Each location getter does its own getLocationInfo lookup; a null result yields 0 rather
        // than an exception.
        return locationInfo == null ? 0L : locationInfo.time;
    }

    @Override
    public String getPosition() {
        return IdProvider.getInstance().getPosition();
    }

    @Override
    public String getCity() {
        return IdProvider.getInstance().getCity();
    }

    @Override
    public String getHispidc() {
        return IdProvider.getInstance().getHistoryCountryCode();
    }

    @Override
    public String getHispid() {
        return IdProvider.getInstance().getHistoryProvinceId();
    }

    @Override
    public String getHiscidc() {
        return IdProvider.getInstance().getHistoryCityCode();
    }

    @Override
    public String getHiscid() {
        return IdProvider.getInstance().getHistoryCityId();
    }

    @Override
    public String getSrcPlat() {
        return SimInfo.getInstance().getVtaPlatform();
    }

    @Override
    public String getSrcQid() {
        return SimInfo.getInstance().getVtaQid();
    }

    @Override
    public int getScreenWidth() {
        return NetInfo.getScreenWidth(context);
    }

    @Override
    public int getScreenHeight() {
        return NetInfo.getScreenHeight(context);
    }

    @Override
    public String getOs() {
        return "Android";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getCarrier() {
        return SdkWrapper.getInstance().orNullText(NetInfo.getCarrier(context));
    }

    @Override
    public int getDensityDpi() {
        return ScreenInfo.getDensityDpi(context);
    }

    @Override
    public int getNavBarHeight() {
        return ScreenInfo.getNavBarHeight(context);
    }

    @Override
    public float getLongitude() {
        LocationInfo locationInfo = SensorInfo.getLocationInfo(context);
        return locationInfo == null ? 0.0F : locationInfo.longitude;
    }

    @Override
    public float getLatitude() {
        LocationInfo locationInfo = SensorInfo.getLocationInfo(context);
        return locationInfo == null ? 0.0F : locationInfo.latitude;
    }

    @Override
    public long getTotalMemory() {
        return SensorInfo.getTotalMemory(context);
    }

    @Override
    public String getWifiName() {
        return SdkWrapper.getInstance().orNullText(NetInfo.getWifiName(context));
    }

    @Override
    public String getWifiMac() {
        return SdkWrapper.getInstance().orNullText(NetInfo.getWifiMac(context));
    }


    @Override
    public boolean isRooted() {
        return NetInfo.isRooted(context);
    }


    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getResolution() {
        // Joins the two NetInfo sizes with "*", so 1080 and 2340 give "1080*2340"; each size is
        // read by its own call.
        return NetInfo.getScreenWidth(context) + "*" + NetInfo.getScreenHeight(context);
    }

    @Override
    public String getSerial() {
        return SdkWrapper.getInstance().orNullText(ScreenInfo.getSerial(context));
    }

    @Override
    public String getPackageName() {
        // Reads the package name from SdkWrapper's context, not from this class's own context
        // field.
        return SdkWrapper.getInstance().orNullText(SdkWrapper.getInstance().getContext().getPackageName());
    }

    @Override
    public String getAppId() {
        return SdkWrapper.getInstance().orNullText(IdProvider.getInstance().getAppId());
    }

    @Override
    public String getAppKey() {
        return SdkWrapper.getInstance().orNullText(IdProvider.getInstance().getAppKey());
    }

    @Override
    public String getSimOperator() {
        return SdkWrapper.getInstance().orNullText(SimInfo.getInstance().getSimOperator());
    }

    @Override
    public String getSimSerial() {
        return SdkWrapper.getInstance().orNullText(SimInfo.getInstance().getSimSerial());
    }

    @Override
    public String getUserAgent() {
        return SdkWrapper.getInstance().orNullText(IdProvider.getInstance().getUserAgent());
    }

    @Override
    public String getChannel() {
        return SdkWrapper.getInstance().orNullText(IdProvider.getInstance().getChannel());
    }

    @Override
    public String getVersionName() {
        return SdkWrapper.getInstance().orNullText(IdProvider.getInstance().getVersionName());
    }

    @Override
    public String getVersion() {
        // Alias of getVersionName.
        return getVersionName();
    }

    @Override
    public String getVersionCode() {
        return SdkWrapper.getInstance().orNullText(IdProvider.getInstance().getVersionCode());
    }

    @Override
    public String getBuildId() {
        return SdkWrapper.getInstance().orNullText(IdProvider.getInstance().getBuildId());
    }

    @Override
    public String getRomVersion() {
        return SdkWrapper.getInstance().orNullText(IdProvider.getInstance().getRomVersion());
    }

    /**
     * Static, so one session id is shared by all instances in the process, and it is kept until it
     * is found empty.
     */
    private static String cachedId;

    @Override
    public String getSessionId() {
        // Computed on first call; if shortMd5 returned null, the value counts as empty and is
        // recomputed on the next call.
        if (TextUtils.isEmpty(cachedId)) {
            // The input joins the current millisecond time with the Android ID and IMEI as
            // returned by the getters above, so two sessions on the same device still differ by
            // time.
            cachedId = shortMd5(System.currentTimeMillis() + getAndroidId() + getImei());
        }
        return cachedId;
    }

    /**
     * Keeps characters 8 through 23 of the 32-character hex digest, a 16-character string, and
     * returns null when md5Hex returned null.
     */
    public static String shortMd5(String str) {
        String full = null;
        try {
            full = md5Hex(str);
            if (full != null) {
                full = full.substring(8, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return full;
    }

    public static String md5Hex(String str) {
        String result = null;
        try {
            // getBytes() encodes with the platform default charset, so the digest depends on it. A
            // null str throws here, and the catch makes the method return null.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuffer sb = new StringBuffer();

            for (byte aByte : bytes) {
                // Masking with 255 turns the signed byte into 0..255, so byte -1 becomes 255 and
                // prints "ff".
                int i = aByte & 255;
                // Values below 16 give a single hex digit, so a leading 0 is added: 10 prints
                // "0a". This keeps two digits per byte and 32 for the 16-byte digest.
                if (i < 16) {
                    sb.append(0);
                }

                sb.append(Integer.toHexString(i));
            }

            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
