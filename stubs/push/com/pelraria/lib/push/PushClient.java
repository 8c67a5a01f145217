// Stand-in for the vendor push SDKs (Huawei, Xiaomi, OPPO, vivo) behind com.pelraria.lib.push,
// which no registry serves. A client registers the device with one vendor, keeping the token the
// vendor would issue, and turns that vendor's push on or off; both are kept on the device.
package com.pelraria.lib.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {
    private final String vendor;
    private final PushListener listener;

    public PushClient(Context context, String vendor, PushListener listener) {
        this.vendor = vendor;
        this.listener = listener;
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(vendor + "_token")) {
            prefs.edit().putString(vendor + "_token", UUID.randomUUID().toString()).apply();
        }
    }

    public void openPush(Context context) {
        prefs(context).edit().putBoolean(vendor + "_on", true).apply();
    }

    public void closePush(Context context) {
        prefs(context).edit().putBoolean(vendor + "_on", false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vendor_push", Context.MODE_PRIVATE);
    }
}
