package com.pelraria.busniess.nativeh5.dsbridge;

/**
 * Hands the answer of one bridge call back to the page: the script the page runs
 * ("javascript:callback(...)").
 */
public interface H5Callback<T> {
    /**
     * SHBridgeHelper runs script as given through evaluateJavascript, on the main thread.
     */
    void onResult(String script);
}
