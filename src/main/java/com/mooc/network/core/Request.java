package com.mooc.network.core;

import com.android.volley.Response;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.base.Task;

/**
 * A request of the SDK's network layer; Volley carries it. Run as an SDK task (SdkApi#execute),
 * it joins the SDK's request queue. Answers are not cached: the SDK's posts share their URLs.
 */
public abstract class Request<T> extends com.android.volley.Request<T> implements Task {

    public Request(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Off, so two posts to one URL never get each other's cached answer.
        setShouldCache(false);
    }

    @Override
    public void run() {
        // Adding is all run() does; the answer arrives later through the queue's dispatchers.
        NetworkQueueProvider.getQueue(SdkWrapper.getInstance().getContext(), null).add(this);
    }
}
