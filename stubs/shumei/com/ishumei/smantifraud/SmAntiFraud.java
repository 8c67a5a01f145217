package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud), which no registry serves:
 * create() derives this device's id (SHA-256 of organization and Android id, hex); getDeviceId()
 * gives it, "" before create().
 */
public class SmAntiFraud {

    private static String deviceId = "";

    public static void create(Context context, SmOption option) {
        try {
            String device = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((option.organization + device).getBytes(StandardCharsets.UTF_8));
            deviceId = String.format("%064x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            deviceId = "";
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static class SmOption {
        private String organization;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
