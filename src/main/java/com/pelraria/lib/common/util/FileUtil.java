package com.pelraria.lib.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /** The app's external files folder of that name, or null when external storage is unavailable. */
    public static File getExternalFilesDirCompat(Context context, String dirName) {
        return context.getExternalFilesDir(dirName);
    }

    /** [0] the file exists, [1] it is a readable, non-empty file. */
    public static boolean[] getFileStatus(File file) {
        boolean exists = file.exists();
        // [1] is never true when [0] is false.
        return new boolean[]{exists, exists && file.isFile() && file.canRead() && file.length() > 0};
    }

    /** Lowercase hex MD5 of the file's bytes, null when it cannot be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 keeps the digest unsigned; %032x puts back leading zeros that BigInteger
            // drops, so the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * A local path for a picked image: the file itself, the media store's path, or else a copy in
     * the cache folder. Null when it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file URI already names a local path, so no resolver lookup is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A stored path may exist but not be readable by this app; then the stream copy
                // below is used.
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // Any failure of the query falls through to the copy.
            e.printStackTrace();
        }
        // Named after the last segment of the URI path ("null" when there is none), so two picks
        // with the same name overwrite one cache file.
        File copy = new File(context.getCacheDir(), "picked_" + new File(String.valueOf(uri.getPath())).getName());
        try (InputStream in = resolver.openInputStream(uri)) {
            // A provider may give no stream; nothing is written then.
            if (in == null) {
                return null;
            }
            write(in, copy);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes base64 image data (a "data:...;base64," prefix is allowed) to the public Pictures
     * folder under fileName; returns the saved path, or "" on failure.
     */
    public static String saveToPictures(String base64Data, String fileName) {
        byte[] data = ThumbUtils.decodeThumb(base64Data);
        // Empty or invalid base64 decodes to null; both that and zero bytes give "".
        if (data == null || data.length == 0) {
            return "";
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, fileName);
        // An existing file of that name is overwritten.
        try (OutputStream out = openForWrite(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The caller owns and closes in; only the output is closed here.
     */
    static void write(InputStream in, File file) throws IOException {
        try (OutputStream out = openForWrite(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static OutputStream openForWrite(File file) throws IOException {
        File dir = file.getParentFile();
        // Missing parent folders are made; failing to make them is an IOException here rather than
        // a failed open later.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new FileOutputStream(file);
    }
}
