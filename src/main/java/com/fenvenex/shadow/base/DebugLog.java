/*
 * Writes debug and error logs only on devices whose id is in a fixed set of test ids. Each call
 * reads the device id through NetInfo with SdkWrapper's context the first time and caches it, and
 * tests it for blankness with SdkWrapper's isBlank. SdkWrapper.init must have run first, because
 * getInstance returns null until then.
 */
package com.fenvenex.shadow.base;

import android.util.Log;

import com.fenvenex.shadow.util.NetInfo;

import java.util.HashSet;
import java.util.Set;

public class DebugLog {
    /**
     * Default tag, used by the debug overload that takes only a message.
     */
    private final static String TAG = "q";
    /**
     * 所有测试设备的信息
     */
    private static Set<String> testDeviceIds = new HashSet<>();

    static {
        testDeviceIds.add("860000000000001");
        testDeviceIds.add("350000000000002");
    }
    /**
     * 当前的设备
     */
    private static String deviceId;

    /**
     * 判断是否是测试设备
     */
    private static boolean isDebugDevice() {
        // 根据Context获取deviceId
        if (SdkWrapper.getInstance().isBlank(deviceId)) {
            // The lookup is tried again on every call while the id stays blank, for example after
            // an exception here.
            try {
                deviceId = NetInfo.getDeviceId(SdkWrapper.getInstance().getContext());
            } catch (Exception ignore) {
            }
        }
        // A blank id never matches, so such a device never logs.
        return !SdkWrapper.getInstance().isBlank(deviceId) && testDeviceIds.contains(deviceId);
    }

    @SuppressWarnings("unused")
    public static void debug(String TAG, String message) {
        if (isDebugDevice()) {
            Log.d(TAG, message);
        }
    }

    @SuppressWarnings("unused")
    public static void debug(String message) {
        if (isDebugDevice()) {
            Log.d(TAG, message);
        }
    }

    @SuppressWarnings("unused")
    public static void debug(String TAG, String message, Throwable e) {
        if (isDebugDevice()) {
            Log.d(TAG, message, e);
        }
    }

    @SuppressWarnings("unused")
    public static void error(String TAG, String message, Throwable e) {
        if (isDebugDevice()) {
            Log.e(TAG, message, e);
        }
    }

    public static boolean isEnabled() {
        return isDebugDevice();
    }
}
