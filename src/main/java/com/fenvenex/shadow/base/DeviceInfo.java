package com.fenvenex.shadow.base;

/**
 * 设备信息
 */

public interface DeviceInfo {
    String getDeviceId();

    String getVersionName();

    String getOaid();

    String getChannelId();

    /** The services' default addresses, until url.json names others. */
    String getLocationUrl();

    String getHistoryLocationUrl();

    String getSdkCommonReportUrl();

    String getAppListUrl();
}
