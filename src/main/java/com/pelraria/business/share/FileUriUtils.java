package com.pelraria.business.share;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A Uri another app may open for a file of this app (through the app's file provider).
 */
public class FileUriUtils {

    public static Uri getUri(Context context, File file) {
        // The file must lie under a path the provider is configured for, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
