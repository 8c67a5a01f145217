package com.pelraria.lib.common.util;

import java.net.NetworkInterface;
import java.util.Collections;

/** Reads the Wi-Fi interface's hardware address once, off the main thread, for later requests. */
public class MacAddressUtils {
    /**
     * volatile, so a value written on the loading thread is seen by others.
     */
    private static volatile String macAddress;

    public static void preloadMacAddress() {
        // "" also counts as done, so a device without wlan0 is scanned once.
        if (macAddress != null) {
            return;
        }
        String found = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hardware = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || hardware == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : hardware) {
                    // Bytes print unsigned, so -92 prints as a4; octets are joined by colons.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                // When more than one interface is named wlan0, the last one wins.
                found = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        macAddress = found;
    }
}
