package com.pelraria.business.http;

import com.pelraria.business.app.config.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the signed-in account's login token ("lt", empty when signed out) to every request of
 * RetrofitClient's auth client.
 */
public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read on every request, so a sign-in or sign-out applies to the next call. header()
        // replaces any earlier "lt".
        return chain.proceed(chain.request().newBuilder().header("lt", AppConfig.getLoginToken()).build());
    }
}
