package com.fenvenex.shadow.base;

/**
 * 接入应用交给 SDK 的标识（SdkApi#getHostIdentity 返回）.<br>
 */
public interface HostIdentity {

    /**
     * Reporter sends PresetParams#getAppId as "appid", not this.
     */
    String getAppId();

    String getAppKey();

    /**
     * NetInfo#getOaid returns this value as the app gave it, and Reporter sends it as "oaid".
     */
    String getOaid();

    String getAaid();

    String getSoftType();

    String getSoftName();

    String getQid();

    String getTypeId();

    String getTtAccId();
}
