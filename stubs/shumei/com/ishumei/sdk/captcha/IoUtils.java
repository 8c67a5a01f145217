package com.ishumei.sdk.captcha;

import java.io.Closeable;
import java.net.HttpURLConnection;

/**
 * Stand-in for the Shumei captcha SDK's IoUtils (com.ishumei.sdk.captcha), which no registry
 * serves: closes a stream or ends a connection, quietly, and takes null.
 */
class IoUtils {

    static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    static void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
