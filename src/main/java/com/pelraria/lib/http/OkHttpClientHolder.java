package com.pelraria.lib.http;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the process; every other client is derived from it with newBuilder(),
 * so all of them share its connection pool and dispatcher.
 */
public class OkHttpClientHolder {

    /**
     * Built when the class is first loaded.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }
}
