package com.mooc.network.core;

import android.content.Context;

import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the process's one request queue, started on first use.
 */
public class NetworkQueueProvider {

    private static RequestQueue queue;

    /**
     * @param stack the HTTP stack to send with; null sends through HttpURLConnection
     */
    public static synchronized RequestQueue getQueue(Context context, BaseHttpStack stack) {
        // Built once: later calls return the same queue, and the context and stack they pass are
        // ignored.
        if (queue == null) {
            // The application context keeps a passed-in activity from being held for the life of
            // the process.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "mooc-network");
            queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack != null ? stack : new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
