package com.pelraria.lib.common.util;

import android.graphics.Bitmap;

public class ImageUtils {

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        // PNG is lossless, so the quality of 100 is ignored; a null bitmap gives null.
        return bitmap == null ? null : BitmapUtils.compress(bitmap, Bitmap.CompressFormat.PNG, 100);
    }
}
