/*
 * Keeps http and https navigation inside the WebView and sends every other scheme to an external
 * app through a browsable VIEW intent, while any page with an SSL error is not loaded.
 */
package com.pelraria.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelraria.busniess.nativeh5.webclient.WebViewConfig;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CommonWebViewClient extends WebViewClient {
    protected Activity activity;
    private WebView webView;
    private String lastUrl = "";

    public CommonWebViewClient(Activity activity, WebView webView, WebViewConfig webViewConfig) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
        // Any non-web scheme, e.g. tel: or a custom app scheme, is opened outside the view.
        // Returning true stops the view loading it even when no app can open it and the exception
        // is swallowed.
        if (!urlString.startsWith("http:") && !urlString.startsWith("https:")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(urlString);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, urlString);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling on every SSL error stops the load instead of proceeding with the certificate.
        handler.cancel();
    }

}
