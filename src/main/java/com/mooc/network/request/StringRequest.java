package com.mooc.network.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenvenex.shadow.base.Result;
import com.fenvenex.shadow.base.VAdError;
import com.mooc.network.core.Request;

import java.nio.charset.Charset;

/**
 * A request whose answer is text. Method 0 is GET, 1 POST (with getParams() as the form); the
 * listener gets the answer, or the error, on the main thread.
 */
public class StringRequest extends Request<String> {

    private final Result.ResultListener<String> listener;

    public StringRequest(int method, String url, final Result.ResultListener<String> listener) {
        // Volley takes its error listener at construction, so errors are routed here; a null
        // listener drops them.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure(Result.<String>failure(new VAdError(error)));
                }
            }
        });
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // Decodes with the charset the Content-Type header names, else UTF-8; "text/html;
        // charset=GBK" decodes as GBK.
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        return Response.success(new String(response.data, Charset.forName(charset)),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            // Caching is off in Request, so the cache entry handed on is normally null.
            listener.onSuccess(Result.success(response, getCacheEntry()));
        }
    }
}
