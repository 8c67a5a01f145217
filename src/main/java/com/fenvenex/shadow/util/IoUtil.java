package com.fenvenex.shadow.util;

import java.io.Closeable;

public class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        // A null closeable is allowed and does nothing.
        if (closeable == null) {
            return;
        }
        try {
            // Close failures are swallowed, so this fits finally blocks that must not throw.
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
