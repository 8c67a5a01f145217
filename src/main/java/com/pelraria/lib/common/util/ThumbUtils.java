package com.pelraria.lib.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/** Share thumbnails: the H5 page hands them as base64, WeChat takes at most 32 KB. */
public class ThumbUtils {
    /**
     * 32 * 1024 = 32768 bytes.
     */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /** Decodes base64 image text (a "data:...;base64," prefix is allowed); null when empty or invalid. */
    public static byte[] decodeThumb(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        if (base64.startsWith("data:")) {
            // Keeps what follows the first comma: "data:image/png;base64,AAAA" becomes "AAAA".
            base64 = base64.substring(base64.indexOf(',') + 1);
        }
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Halves the picture until its JPEG fits MAX_THUMB_BYTES; data that is not an image gives null. */
    public static byte[] compressThumb(byte[] data) {
        // Data already within the limit comes back as it is, even when it is not JPEG.
        if (data == null || data.length <= MAX_THUMB_BYTES) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        byte[] out = BitmapUtils.compress(bitmap, Bitmap.CompressFormat.JPEG, 85);
        // Each pass halves both sides (1200x800, then 600x400, then 300x200); at a side of 1 it
        // stops, and the result may still be over the limit.
        while (out.length > MAX_THUMB_BYTES && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            out = BitmapUtils.compress(bitmap, Bitmap.CompressFormat.JPEG, 85);
        }
        return out;
    }
}
