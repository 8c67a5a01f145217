package com.mooc.network.b;

import com.android.volley.AuthFailureError;
import com.fenvenex.shadow.base.Result;
import com.mooc.network.request.StringRequest;

import java.util.Map;

/**
 * A text request that sends the given map as its form, with the given headers (null: none).
 */
public class MapPostRequest extends StringRequest {

    private final Map<String, String> params;
    private final Map<String, String> headers;

    public MapPostRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                          Result.ResultListener<String> listener) {
        super(method, url, listener);
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the POST body; a null or empty map sends no body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Given headers replace the defaults entirely rather than adding to them.
        return headers != null ? headers : super.getHeaders();
    }
}
