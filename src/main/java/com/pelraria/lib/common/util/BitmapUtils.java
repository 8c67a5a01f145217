package com.pelraria.lib.common.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Base64 without line breaks, so the text can sit inside a JS string or a form field. */
public class BitmapUtils {

    public static String encodePng(Bitmap bitmap) {
        return encode(bitmap, Bitmap.CompressFormat.PNG);
    }

    public static String encodeJpeg(Bitmap bitmap) {
        return encode(bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static String encodeToString(byte[] data) {
        // NO_WRAP leaves out the line breaks that DEFAULT would insert every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Package-private, with the quality passed in.
     */
    static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    private static String encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            // A null bitmap gives null, not "".
            return null;
        }
        // Quality 100. PNG is lossless and ignores it, while JPEG keeps full quality.
        return encodeToString(compress(bitmap, format, 100));
    }
}
