package com.fenvenex.shadow.util;

import android.content.Context;
import android.net.wifi.WifiInfo;

import java.net.NetworkInterface;

public class ShadowPrefs {

    /** The MAC address of the device's Wi-Fi interface, or null. */
    public static String getMacAddress(Context context) {
        try {
            // The interface is looked up by its conventional Wi-Fi name. A device without "wlan0"
            // gives null.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // "%02x" gives two lower-case digits per byte, even for negative bytes: (byte)0xAB
                // gives "ab". The bytes are joined with colons.
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The address of the Wi-Fi access point the device is on, or null. */
    public static String getBssid(Context context) {
        WifiInfo info = NetInfo.wifi(context);
        return info == null ? null : info.getBSSID();
    }

    public static void remove(Context context, String key) {
        // This removes the key entirely, so later reads get the caller's default.
        SpUtil.prefs(context).edit().remove(key).apply();
    }

    public static void clearKey(Context context, String key) {
        // Unlike remove, this keeps the key and stores an empty value, so readers do not fall back
        // to their default.
        SpUtil.putString(context, key, "");
    }
}
