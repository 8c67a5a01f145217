package com.fenvenex.shadow.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

public class SensorInfo {

    /** The device's last known position (network, else GPS), or null without one or permission. */
    @SuppressLint("MissingPermission")
    public static LocationInfo getLocationInfo(Context context) {
        // Only the coarse permission is checked. A fine-only grant also passes, because Android
        // grants coarse along with fine.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A network fix is preferred and GPS is the fallback. Neither call starts new positioning.
        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        // The doubles are narrowed to float. For example, 39.9042123 keeps about 39.90421.
        info.latitude = (float) location.getLatitude();
        info.longitude = (float) location.getLongitude();
        info.time = location.getTime();
        return info;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // Total RAM in bytes.
        return memory.totalMem;
    }
}
