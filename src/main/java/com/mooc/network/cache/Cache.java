package com.mooc.network.cache;

/**
 * The answer cache of the network layer (Volley's); Cache.Entry is one cached answer.
 */
public interface Cache extends com.android.volley.Cache {
}
