package com.mooc.network.core;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.mooc.network.stats.StatsListener;

/**
 * The SDK's request queue, on Volley's: its dispatchers send the requests and deliver the answers
 * on the main thread.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        // Not started here; NetworkQueueProvider starts it once it is built.
        super(cache, network);
    }

    /** The listener hears of every request that finishes, answered or failed. */
    public void addListener(StatsListener listener) {
        // Hooked to Volley's finished-request listeners, so a failed request is reported too.
        addRequestFinishedListener(listener);
    }
}
