/*
 * Holds WeChat and QQ login identifiers as static strings, which stay empty until load copies them
 * from string resources.
 */
package com.pelraria.business.app.account.settings;

import android.content.Context;
import android.content.res.Resources;

import com.pelraria.business.R;

public class AppIds {

    //微信登录信息
    public static String wxAppId = "";
    public static String wxAppSecret = "";
    public static String wxMiniProgramId = "";
    //qq登录信息
    public static String qqAppId = "";


    /**
     * Overwrites all four fields on each call, so a later call replaces values set by an earlier
     * one.
     */
    public static void load(Context context) {
        Resources resources = context.getResources();
        qqAppId = resources.getString(R.string.qq_app_id);
        wxAppId = resources.getString(R.string.wx_app_id);
        wxAppSecret = resources.getString(R.string.wx_app_secret);
        wxMiniProgramId = resources.getString(R.string.wx_bdd_minipro_id);
    }
}
