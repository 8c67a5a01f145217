package com.fenvenex.xm.download;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens an address with the given headers and follows its redirects, also between http and
 * https (which HttpURLConnection does not do itself).
 */
public class RedirectFollower {
    private static final int MAX_REDIRECTS = 5;

    /**
     * The connection to the final address, its answer headers read; null after too many redirects.
     */
    public HttpURLConnection openFollowingRedirects(URL url, HashMap<String, String> headers) throws IOException {
        // Allows six requests in all: the first one and up to MAX_REDIRECTS (5) redirects.
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Redirects are followed by hand, so the headers go out on every hop.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            // Any answer outside 3xx, or a 3xx without Location (such as 304), is the final
            // answer.
            if (code < 300 || code >= 400 || connection.getHeaderField("Location") == null) {
                return connection;
            }
            // A relative Location is resolved against the current address.
            url = new URL(url, connection.getHeaderField("Location"));
            connection.disconnect();
        }
        return null;
    }
}
