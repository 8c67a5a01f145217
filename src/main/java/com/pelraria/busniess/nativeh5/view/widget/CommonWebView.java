/*
 * Builds a preconfigured X5 WebView that hosts H5 pages and talks to them through a script bridge.
 * init sets the layout, removes three named JavaScript interfaces, and enables scripting, storage
 * and caching. It then binds SHBridgeHelper and, when the given context is an Activity, registers
 * a NativeH5Bridge on it. The remaining public methods are the native-to-page direction: each runs
 * a fixed global JavaScript function through bridgeHelper.invokeScript. Activity results are
 * passed on to the activity bridge, and destroy releases the bridge before the view itself.
 */
package com.pelraria.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;

import com.pelraria.busniess.nativeh5.dsbridge.SHBridgeHelper;
import com.pelraria.busniess.nativeh5.dsbridge.handler.NativeH5Bridge;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Desc: 通用Webview封装
 */
public class CommonWebView extends WebView {

    protected Context context;
    /**
     * Owns the script bridge for this view; it is bound in init and released in destroy.
     */
    private SHBridgeHelper bridgeHelper = new SHBridgeHelper();
    /**
     * Set only when init receives an Activity; otherwise it stays null and activity results are
     * dropped.
     */
    private NativeH5Bridge activityBridge;


    public CommonWebView(Context context) {
        // The engine gets the application context, while init still keeps the caller's context for
        // the bridges and for starting activities.
        super(context.getApplicationContext());
        init(context);
    }

    /**
     * @param isCurrent 是否使用当前的上下文，false：传递全局上下文
     */
    public CommonWebView(Context context, boolean isCurrent) {
        // When isCurrent is true, the caller's own context, e.g. an Activity, goes to the view;
        // when false, the application context does.
        super(isCurrent ? context : context.getApplicationContext());
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        // -1 for both sides is MATCH_PARENT, so the view fills its parent.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setDownloadListener(downloadListener);
        try {
            // Any interfaces registered under these three names are removed; failures are only
            // logged so setup still continues.
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);//DOM
        settings.setDatabaseEnabled(true);//Database
        settings.setAllowFileAccess(true);//FILE
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//优先使用缓存
        settings.setAppCacheEnabled(true);//缓存
        settings.setAppCacheMaxSize(Long.MAX_VALUE);//不限制缓存大小
        // The app cache and the database are placed in private app directories named cache and
        // database.
        settings.setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getPath());
        settings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getPath());
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);//解除播放音频、视频的手势限制
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(1);//不允许访问混合内容
        }
        // The bridge is bound to this view first, and only then is the Activity bridge registered
        // on it.
        bridgeHelper.init(this, context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activityBridge = new NativeH5Bridge(activity);
            bridgeHelper.register(activityBridge, null);
        }
        try {
            // The X5 extension can be null, so it is checked before use; the scroll bars are
            // turned off again either way.
            IX5WebViewExtension ext = this.getX5WebViewExtension();
            if (ext != null) {
                ext.setScrollBarFadingEnabled(false);
            }
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads are not fetched inside the view. The URL is handed to an external VIEW intent, and
     * a failure such as no matching app or a null context is only logged.
     */
    protected DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String urlString, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(urlString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void destroy() {
        // The bridge and the pending Activity-bridge requests are cleared before the engine is
        // destroyed. Because context is nulled, later download callbacks only log an error.
        bridgeHelper.release();
        if (activityBridge != null) {
            activityBridge.clearPendingRequest();
        }
        context = null;
        super.destroy();
    }

    /**
     * 恢复Bridge
     */
    public void resumeWebView() {
        bridgeHelper.notifyAppear();
    }

    public void pauseWebView() {
        // Tells the page it went out of view; it pairs with resumeWebView.
        bridgeHelper.invokeScript("javascript:viewDidDisAppear()");
    }

    /** Drops the page and its running script (the screen keeps the view). */
    public void clearWebView() {
        loadUrl("about:blank");
    }

    //返回上一页面
    public void goBackToLast() {
        bridgeHelper.invokeScript("javascript:goBackToLast()");
    }

    //触发签到
    public void userSignNow() {
        bridgeHelper.invokeScript("javascript:userSignNow()");
    }

    //触发分享回调
    public void shareComplete() {
        bridgeHelper.invokeScript("javascript:shareComplete()");
    }

    //H5触发商城支付结果查询
    public void checkShopPayResult() {
        bridgeHelper.invokeScript("javascript:checkShopPayResult()");
    }

    //触发更新用户钱包信息
    public void updateUserMoneyInfo() {
        bridgeHelper.invokeScript("javascript:updateUserMoneyInfo()");
    }

    //H5通用功能对外接口
    public void commonAppUseJsFunc(String jsonStr) {
        // jsonStr is inserted unquoted, so it must already be a valid script literal; e.g. {"a":1}
        // yields commonAppUseJsFunc({"a":1}).
        String script = String.format("javascript:commonAppUseJsFunc(%s)", jsonStr);
        bridgeHelper.invokeScript(script);
    }

    //触发更新用户昵称
    public void updateNickname(String nickname) {
        //注意json格式
        String jsonStr = "{\"nickname\":" + JSONObject.quote(nickname) + "}";
        // JSONObject.quote escapes the name, e.g. abc yields updateNickname({"nickname":"abc"}).
        String script = String.format("javascript:updateNickname(%s)", jsonStr);
        bridgeHelper.invokeScript(script);
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the activity bridge gets these results; without it they are dropped.
        if (activityBridge != null) {
            activityBridge.onActivityResult(requestCode, resultCode, data);
        }
    }
}
