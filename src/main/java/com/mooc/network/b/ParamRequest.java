package com.mooc.network.b;

import com.fenvenex.shadow.base.Result;
import com.mooc.network.request.StringRequest;

/**
 * A text request whose form the caller builds by overriding getParams().
 */
public class ParamRequest extends StringRequest {

    /**
     * Without an override, getParams() keeps Volley's default, which sends no form.
     */
    public ParamRequest(int method, String url, Result.ResultListener<String> listener) {
        super(method, url, listener);
    }
}
