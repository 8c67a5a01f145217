/*
 * Holds the app type id, app version and channel in process-wide static fields with plain getters
 * and setters; each value stays null until its setter is called.
 */
package com.pelraria.business;

/**
 * User information.
 *
 */
public class UserInfoHolder {
    private static String appTypeId;
    private static String appVersion;
    private static String channel;

    public static String getAppTypeId() {
        return appTypeId;
    }

    public static void setAppTypeId(String id) {
        appTypeId = id;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channelCode) {
        channel = channelCode;
    }
}
