package com.pelraria.busniess.nativeh5.webclient;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

/**
 * A screen's hooks into its page's progress and JS dialogs. Returning true answers the dialog.
 */
public interface H5ChromeCallback {
    /**
     * progress runs from 0 to 100.
     */
    void onProgress(WebView webView, int progress);

    /**
     * Returning false leaves the dialog to the web view.
     */
    boolean onJsAlert(WebView webView, String url, String message, JsResult result);

    boolean onJsConfirm(WebView webView, String url, String message, JsResult result);
}
