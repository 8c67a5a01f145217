/*
 * Configures a WebView through applySettings(), which pushes one fixed set of options into the
 * view's WebSettings. The cache mode is picked from the current connectivity. JavaScript, DOM
 * storage, databases, file and content access are switched on, mixed content runs in compatibility
 * mode, and third-party cookies are accepted. Each setter forwards to the single WebSettings
 * object captured at construction. Setters for newer APIs check Build.VERSION.SDK_INT first, so
 * they do nothing on older devices. The constructor applies nothing, so applySettings must be
 * called explicitly.
 */
package com.fenvenex.xm.view;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvenex.xm.util.ViewUtils;

public class XMWebView extends WebView {
    /**
     * The field initializer runs after super(context) returns, so every setter below writes to
     * this view's own settings object.
     */
    private WebSettings settings = getSettings();

    public XMWebView(Context context) {
        super(context);
    }

    /**
     * Connectivity is read only once, here. When offline at this moment the view uses cached pages
     * first (LOAD_CACHE_ELSE_NETWORK), and that choice stays if the network comes back later.
     */
    public void applySettings() {
        if (ViewUtils.isNetworkAvailable(getContext())) {
            setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        setJavaScriptEnabled(true);
        setJavaScriptCanOpenWindowsAutomatically(true);
        setRenderPriority(WebSettings.RenderPriority.HIGH);
        setAllowFileAccess(true);
        setDomStorageEnabled(true);
        setDatabaseEnabled(true);
        // getDir creates the private directory if it is missing. The path and the 8 * 1024 * 1024
        // = 8,388,608 byte limit are set even though the next line turns the app cache off.
        setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        setAppCacheEnabled(false);
        setEnableSmoothTransition(true);
        setAppCacheMaxSize(8 * 1024 * 1024);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setPluginState(WebSettings.PluginState.ON);
        setAllowContentAccess(true);
        enableThirdPartyCookies();
    }

    /**
     * setAcceptThirdPartyCookies exists only from API 21, so older devices keep the CookieManager
     * default.
     */
    private void enableThirdPartyCookies() {
        // 允许接受第三方 cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
    }

    private void setAllowContentAccess(boolean allowContentAccess) {
        settings.setAllowContentAccess(allowContentAccess);
    }

    private void setPluginState(WebSettings.PluginState pluginState) {
        settings.setPluginState(pluginState);
    }

    public void setAllowFileAccess(boolean allowFileAccess) {
        settings.setAllowFileAccess(allowFileAccess);
    }

    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    public void setAppCacheEnabled(boolean appCacheEnabled) {
        settings.setAppCacheEnabled(appCacheEnabled);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        settings.setAppCacheMaxSize(appCacheMaxSize);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setDatabaseEnabled(boolean databaseEnabled) {
        settings.setDatabaseEnabled(databaseEnabled);
    }

    public void setDomStorageEnabled(boolean domStorageEnabled) {
        settings.setDomStorageEnabled(domStorageEnabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean allowed) {
        settings.setJavaScriptCanOpenWindowsAutomatically(allowed);
    }

    /**
     * This is the only setter that catches exceptions; a failure is printed and the previous
     * JavaScript setting stays.
     */
    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        try {
            settings.setJavaScriptEnabled(javaScriptEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRenderPriority(WebSettings.RenderPriority priority) {
        settings.setRenderPriority(priority);
    }

    public void setTextSize(WebSettings.TextSize textSize) {
        settings.setTextSize(textSize);
    }

    public void setEnableSmoothTransition(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setEnableSmoothTransition(enable);
        }
    }

    public void setTextZoom(int percentage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(percentage);
        }
    }
}
