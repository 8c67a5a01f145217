package com.pelraria.business.app.account.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.AccountInfo;

/**
 * 保存/加载帐号数据
 */
public class AccountStorage {

    /**
     * Built from the first Context passed in and reused for every later call.
     */
    private static SharedPreferences prefs;

    public static void saveAccount(Context context, AccountInfo accountInfo) {
        if (null == prefs) {
            prefs = context.getSharedPreferences("idioms_account", Context.MODE_PRIVATE);
        }
        try {
            Gson gson = new Gson();
            String info = gson.toJson(accountInfo);
            // commit() writes synchronously; if serialisation throws, the previously stored
            // account stays.
            prefs.edit().putString("account", info).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the stored JSON cannot be parsed.
     */
    public static AccountInfo loadAccount(Context context) {
        if (null == prefs) {
            prefs = context.getSharedPreferences("idioms_account", Context.MODE_PRIVATE);
        }
        AccountInfo accountInfo = null;
        String info = prefs.getString("account", "");
        if (!TextUtils.isEmpty(info)) {
            try {
                Gson gson = new Gson();
                accountInfo = gson.fromJson(info, AccountInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accountInfo;
    }
}
