package com.pelraria.busniess.nativeh5.dsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pelraria.lib.common.util.ThreadUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The page-to-native bridge of one web view. The page calls
 * {@code window.SHBridge.call("[namespace.]method", "{\"params\":...,\"callback\":\"cb\"}")}; the
 * call runs on the main thread as {@code method(JSONObject, H5Callback)} of the object registered
 * under that namespace, and the scripts it hands back ("javascript:..." reads as a label there)
 * run in the page.
 */
public class SHBridgeHelper {
    private static final String NAME = "SHBridge";

    /**
     * Null after release, when scripts are dropped.
     */
    private WebView webView;
    private final Map<String, Object> bridges = new HashMap<>();

    public void init(WebView webView, Context context) {
        this.webView = webView;
        // The page reaches this object as window.SHBridge.
        webView.addJavascriptInterface(this, NAME);
    }

    public void register(Object bridge, String namespace) {
        // A null namespace is stored under "", which serves method names without a dot.
        bridges.put(namespace == null ? "" : namespace, bridge);
    }

    @JavascriptInterface
    public void call(String method, String args) {
        // The last dot splits the name: "a.b.fn" gives namespace "a.b" and method "fn". With no
        // dot, dot + 1 is 0 and the whole name is the method.
        int dot = method.lastIndexOf('.');
        final Object bridge = bridges.get(dot < 0 ? "" : method.substring(0, dot));
        final String name = method.substring(dot + 1);
        // An unknown namespace is ignored, and the page gets no answer.
        if (bridge == null) {
            return;
        }
        // JavascriptInterface calls arrive off the main thread. The bridge method runs on it.
        ThreadUtils.runOnMainThread(() -> {
            try {
                // Only public methods taking exactly (JSONObject, H5Callback) match. Anything else
                // throws here and is only printed.
                Method target = bridge.getClass().getMethod(name, JSONObject.class, H5Callback.class);
                H5Callback<String> callback = this::invokeScript;
                // Null or empty args become an empty JSONObject.
                target.invoke(bridge, args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args), callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void invokeScript(final String script) {
        // May be called from any thread. Evaluation always happens on the main thread.
        ThreadUtils.runOnMainThread(() -> {
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public void notifyAppear() {
        invokeScript("javascript:viewDidAppear()");
    }

    public void release() {
        if (webView != null) {
            webView.removeJavascriptInterface(NAME);
        }
        bridges.clear();
        webView = null;
    }
}
