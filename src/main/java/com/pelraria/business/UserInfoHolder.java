package com.pelraria.business;

/**
 * User information.
 *
 */
public class UserInfoHolder {
    /**
     * Plain static fields. Each stays null until its setter runs, and the last write wins.
     */
    private static String sessionId;
    private static String deviceId;
    private static String channel;

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sid) {
        sessionId = sid;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channelCode) {
        channel = channelCode;
    }
}
