/*
 * Extends the base client with local resource serving and page callbacks. Each resource request is
 * first offered to LocalResourceInterceptor, and only a non-null response replaces the normal
 * load. Navigation is offered to an optional H5ClientCallback before the base scheme handling.
 * Page start, finish and error events are forwarded to it after the base behaviour, and a load
 * error in a running MainGameH5Activity also shows that activity's error view.
 */
package com.pelraria.busniess.nativeh5.view.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;

import com.pelraria.business.AppHolder;
import com.pelraria.busniess.ktccy.activity.MainGameH5Activity;
import com.pelraria.busniess.ktccy.balance.LocalResourceInterceptor;
import com.pelraria.busniess.nativeh5.webclient.H5ClientCallback;
import com.pelraria.busniess.nativeh5.webclient.WebViewConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public class InterceptingWebViewClient extends CommonWebViewClient {
    private H5ClientCallback pageListener;
    /**
     * One interceptor per client; intercept reads through the application context obtained from
     * AppHolder.
     */
    private LocalResourceInterceptor resourceInterceptor = new LocalResourceInterceptor();

    public InterceptingWebViewClient(Activity activity, WebView webView, WebViewConfig webViewConfig) {
        super(activity, webView, webViewConfig);
    }

    public void setListener(H5ClientCallback listener) {
        this.pageListener = listener;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String urlString) {
        if(resourceInterceptor.canIntercept(urlString)) {
            WebResourceResponse response=resourceInterceptor.intercept(AppHolder.getContext(),urlString);
            // A null response means the interceptor could not supply the resource, so the normal
            // load runs.
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(webView, urlString);
        }else {
            return super.shouldInterceptRequest(webView, urlString);
        }
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // The API 21 request form is reduced to its URL string, so both overloads share the same
        // interceptor path.
        String urlStr =webResourceRequest.getUrl().toString();
        if(resourceInterceptor.canIntercept(urlStr)) {
            WebResourceResponse response=resourceInterceptor.intercept(AppHolder.getContext(),urlStr);
            if (response != null) {
                return response;
            }
            // The fallback uses the string form of the base method, not the request form.
            return super.shouldInterceptRequest(webView, urlStr);
        }else {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
        if(pageListener != null) {
            // The listener goes first; true means it handled the URL, and the base scheme check is
            // skipped.
            boolean res=pageListener.shouldOverrideUrl(webView,urlString);
            if (res){
                return true;
            }else {
                return super.shouldOverrideUrlLoading(webView, urlString);
            }
        }else {
            return super.shouldOverrideUrlLoading(webView, urlString);
        }
    }



    @Override
    public void onPageStarted(WebView webView, String urlString, Bitmap bitmap) {
        // In each page event, base handling runs before the listener.
        super.onPageStarted(webView, urlString, bitmap);
        if(pageListener != null) {
            pageListener.onPageStarted(webView, urlString, bitmap);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String urlString) {
        super.onPageFinished(webView, urlString);
        if(pageListener != null) {
            pageListener.onPageFinished(webView,urlString);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The error view is shown only for a MainGameH5Activity that is not finishing, and before
        // the listener is told.
        if (activity != null && !activity.isFinishing()){
            if (activity instanceof MainGameH5Activity){
                ((MainGameH5Activity) activity).showLoadError();
            }
        }
        if(pageListener != null) {
            pageListener.onReceivedError(webView,errorCode,description,failingUrl);
        }
    }
}
