package com.pelraria.lib.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.pelraria.business.AppHolder;
import com.pelraria.lib.http.OkHttpClientHolder;

import java.io.InputStream;

/**
 * Makes Glide load images over the shared OkHttpClient.
 */
public class GlideOkHttpConfigurer {

    public static void injectClient() {
        // Needs AppHolder's context set; replaces Glide's loader for URLs, so images share the
        // client's pool.
        Glide.get(AppHolder.getContext()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpClientHolder.getClient()));
    }
}
