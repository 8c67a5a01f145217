/*
 * Contract for sending a request with extra headers and returning the raw response; failures are
 * thrown as IOException or VAdError.
 */
package com.fenvenex.shadow.base;

import com.mooc.network.core.HttpResponse;
import com.mooc.network.core.Request;

import java.io.IOException;
import java.util.Map;

public interface HttpExecutor {
    HttpResponse execute(Request<?> request, Map<String, String> headers) throws IOException, VAdError;
}
