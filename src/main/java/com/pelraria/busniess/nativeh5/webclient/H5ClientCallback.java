package com.pelraria.busniess.nativeh5.webclient;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

/**
 * A screen's hooks into its page's navigation. Returning true from shouldOverrideUrl consumes the
 * navigation.
 */
public interface H5ClientCallback {
    /**
     * Returning false lets the web view load url itself.
     */
    boolean shouldOverrideUrl(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    /**
     * Reports the failure by code and description, for the URL that failed.
     */
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
