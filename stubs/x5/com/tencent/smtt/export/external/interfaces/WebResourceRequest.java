// Stand-in for Tencent X5 (TBS SDK): a resource request of a page, wrapping the system one.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Exposes only the URL, unlike the X5 request, which also gives method and headers.
 */
public class WebResourceRequest {
    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }
}
