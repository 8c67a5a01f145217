/*
 * Adds an optional H5ChromeCallback on top of the file-chooser client. Progress is forwarded to
 * it, and alert and confirm dialogs are offered to it first, falling back to the engine's default
 * only when it returns false or is unset.
 */
package com.pelraria.busniess.nativeh5.view.widget;

import android.app.Activity;

import com.pelraria.busniess.nativeh5.webclient.H5ChromeCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

public class ListenerChromeClient extends CommonChromeClient {
    private H5ChromeCallback listener;

    public ListenerChromeClient(Activity activity) {
        super(activity);
    }

    public void setListener(H5ChromeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Without a listener, progress is dropped, because the base onProgressChanged is never
        // called.
        if(listener != null) {
            listener.onProgress(view, newProgress);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        if(listener != null) {
            // true means the listener handles the dialog and must resolve jsResult itself.
            boolean res=listener.onJsAlert(webView,s,s1,jsResult);
            if (res){
                return true;
            }else {
                return super.onJsAlert(webView, s, s1, jsResult);
            }
        }else {
            return super.onJsAlert(webView, s, s1, jsResult);
        }
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        if(listener != null) {
            // Same rule as alerts: false lets the default confirm dialog run.
            boolean res=listener.onJsConfirm(webView,s,s1,jsResult);
            if (res){
                return true;
            }else {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }
        }else {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }
    }
}
