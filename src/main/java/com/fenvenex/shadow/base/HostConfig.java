package com.fenvenex.shadow.base;

/**
 * 接入应用的信息与 SDK 服务的默认地址（ShadowHost#getHostConfig 返回）
 */

public interface HostConfig {
    /**
     * NetInfo#getOaid reads HostIdentity's id, not this one.
     */
    String getDeviceId();

    String getVersionName();

    String getOaid();

    String getChannelId();

    /** The services' default addresses, until url.json names others. */
    String getLocationUrl();

    /**
     * Each URL getter gives a service's default address.
     */
    String getHistoryLocationUrl();

    String getSdkCommonReportUrl();

    String getAppListUrl();
}
