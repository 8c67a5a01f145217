/*
 * Lazily creates one holder that builds the WeChat API object and registers the WeChat app id with
 * it.
 */
package com.pelraria.business.utils.social;

import android.content.Context;

import com.pelraria.business.app.account.settings.AppIds;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatHelper {

    Context context;
    /**
     * Static, so every init call replaces the shared API object for all callers.
     */
    public static IWXAPI wxApi;
    public static WeChatHelper instance;

    public static WeChatHelper getInstance(Context context){
        // Only the first caller's context is kept; later contexts are ignored.
        if(instance==null){
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    private WeChatHelper(Context context) {
        this.context = context;
        init();
    }


    public void init() {
        /*创建api对象*/
        wxApi = WXAPIFactory.createWXAPI(context, null);
        /*注册appID*/
        wxApi.registerApp(AppIds.wxAppId);
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
