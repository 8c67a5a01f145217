package com.fenvenex.shadow.base;

/**
 * 设备与应用参数：PresetParamsImpl 提供，SdkApi#getPresetParams 返回.<br>
 */
public interface PresetParams {

    /**
     * Values may be null or blank. Reporter runs only some of them through orNullText, so the
     * others can reach a request as null.
     */
    String getImei();

    String getDeviceId();

    String getOaid();

    String getAndroidId();

    String getMacAddress();

    String getBssid();

    String getFlatMac();

    String getManufacturer();

    String getVendor();

    String getModel();

    int getScreenWidth();

    int getScreenHeight();

    String getOs();

    String getOsVersion();

    String getCarrier();

    /**
     * Reporter sends this as decimal text under "operatortype".
     */
    int getOperatorType();

    /**
     * Reporter sends this through orNullText, so a null or blank network goes out as "null".
     */
    String getNetwork();

    int getDensityDpi();

    int getNavBarHeight();

    float getLongitude();

    float getLatitude();

    float getLat();

    float getLng();

    long getCoordTime();

    long getTotalMemory();

    String getWifiName();

    String getWifiMac();

    boolean isRooted();

    String getBrand();

    String getResolution();

    String getSerial();

    String getPackageName();

    String getAppId();

    String getAppKey();

    String getSimOperator();

    String getSimSerial();

    String getUserAgent();

    String getChannel();

    String getVersion();

    String getVersionName();

    String getVersionCode();

    String getBuildId();

    String getRomVersion();

    String getSessionId();

    String getPosition();

    String getCity();

    String getHispidc();

    String getHispid();

    String getHiscidc();

    String getHiscid();

    String getSrcPlat();

    String getSrcQid();
}
