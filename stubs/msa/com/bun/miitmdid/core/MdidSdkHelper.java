package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid.core), which no registry
 * serves. The device keeps its ids (preferences "msa_ids"): the OAID, made once, and the app's
 * AAID, 32 hex digits made once. InitSdk reads them and hands them to the listener at once;
 * it returns 0.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences ids = context.getSharedPreferences("msa_ids", Context.MODE_PRIVATE);
        String oaid = kept(ids, "oaid", UUID.randomUUID().toString());
        String aaid = kept(ids, "aaid", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }

            @Override
            public void shutDown() {
            }
        });
        return 0;
    }

    private static String kept(SharedPreferences ids, String key, String made) {
        if (!ids.contains(key)) {
            ids.edit().putString(key, made).apply();
        }
        return ids.getString(key, made);
    }
}
