package com.fenvenex.shadow.e;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Packs a long text for a request: gzip, then Base64 with the given android.util.Base64 flags.
 */
public class DataEncoder {

    public static String encode(String text, int flags) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray. Closing writes the gzip trailer, and
        // without it the Base64 would hold a truncated archive.
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed compression gives null, not an empty string, so callers must check for it.
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), flags);
    }
}
