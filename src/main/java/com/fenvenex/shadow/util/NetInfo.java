package com.fenvenex.shadow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.aldavio.SimInfo;
import com.fenvenex.shadow.base.SdkWrapper;

import java.io.File;

/**
 * Device, network and screen facts; what the device does not tell (no permission, no SIM) is null.
 */
public class NetInfo {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            // Without the phone permission, or without telephony, this throws. The exception is
            // caught and gives null.
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // API 26 and later uses getImei. Older versions only have getDeviceId.
            return Build.VERSION.SDK_INT >= 26 ? telephony(context).getImei() : telephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** The advertising id the app handed to the SDK. */
    public static String getOaid(Context context) {
        return SdkWrapper.getInstance().getHostIdentity().getOaid();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings.Secure.ANDROID_ID is read without a permission check.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The SIM's operator name. */
    public static String getCarrier(Context context) {
        // This call is not wrapped in a try block. With no SIM the platform typically returns an
        // empty name.
        return telephony(context).getSimOperatorName();
    }

    /** "wifi", the mobile network's kind ("LTE", ...) or null when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as offline. AppStateChecker relies
        // on the null here.
        if (info == null || !info.isConnected()) {
            return null;
        }
        // For mobile networks the subtype name is sent as the platform gives it (for example
        // "LTE").
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }

    public static String getWifiName(Context context) {
        WifiInfo info = wifi(context);
        // The SSID comes as the platform returns it, which is often in double quotes.
        return info == null ? null : info.getSSID();
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMac(Context context) {
        WifiInfo info = wifi(context);
        return info == null ? null : info.getMacAddress();
    }

    static WifiInfo wifi(Context context) {
        // The manager is taken from the application context so that it never holds on to an
        // Activity.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isRooted(Context context) {
        // This is a presence check only: it looks for an "su" file in these three folders. It does
        // not run the file.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Reads the SIM's operator and state again (after a long time in the background). */
    public static void refresh(Context context) {
        // SimInfo caches per context. This makes it read the SIM again.
        SimInfo.getInstance(context).refresh();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
