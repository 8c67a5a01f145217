package com.fenvenex.shadow.base;

/**
 * 设备信息
 */

public interface DeviceInfo {
    String getDeviceId();

    String getVersionName();

    String getOaid();

    String getChannelId();
}
