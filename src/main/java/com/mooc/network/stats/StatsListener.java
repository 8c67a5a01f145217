package com.mooc.network.stats;

import com.android.volley.RequestQueue;

/**
 * Hears of each request the queue finishes (RequestQueue#addListener).
 */
public interface StatsListener extends RequestQueue.RequestFinishedListener<Object> {
}
