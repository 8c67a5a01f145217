package com.fenvenex.shadow.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.fenvenex.shadow.base.SdkWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's files: its folder (downloads), APK checks and file removal.
 */
public class FileUtil {

    /** The SDK's folder, on external storage when there is one. */
    public static File getCacheDir(Context context) {
        // getExternalCacheDir is null when external storage is not mounted. The internal cache is
        // used then.
        File base = context.getExternalCacheDir();
        File dir = new File(base != null ? base : context.getCacheDir(), "shadow");
        // The result of mkdirs is ignored. The folder may already exist, or creating it may fail
        // silently.
        dir.mkdirs();
        return dir;
    }

    /** Where the APK of a download address is kept (SdkApi#isDownloaded looks there). */
    public static File getDownloadFile(Context context, String url) {
        // The name comes from the address's hash in unsigned hex. A hash of -1 gives
        // "ffffffff.apk", so the same address always maps to the same file.
        return new File(getCacheDir(context), Integer.toHexString(url.hashCode()) + ".apk");
    }

    /** The package name of the APK at the path, or null when it is no readable APK. */
    public static String getApkPackageName(Context context, String path) {
        // Flag 0 asks only for the basic package info. Unparsable or missing files give null.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    /** Whether the SDK's folder has room for that many more bytes. */
    public static boolean hasSpaceFor(long length) {
        // The space must be strictly greater than length.
        return getCacheDir(SdkWrapper.getInstance().getContext()).getUsableSpace() > length;
    }

    /** Deletes the file at the path, if there is one. */
    public static void deletePath(String path) {
        if (path != null) {
            // The result of delete is ignored, so a file that cannot be removed stays there
            // without notice.
            new File(path).delete();
        }
    }

    public static void deleteFile(File file) throws IOException {
        // A file that does not exist counts as deleted. Only a failed delete of an existing file
        // throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    public static List<File> listFiles(File dir) {
        // listFiles is null for a null dir, a non-directory or an unreadable one. All of these
        // give an empty, modifiable list.
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    public static void deleteDirectory(File dir) throws IOException {
        // Children must go first, because a directory is deleted only once it is empty. The first
        // failure throws and leaves the rest in place.
        for (File file : listFiles(dir)) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else {
                deleteFile(file);
            }
        }
        deleteFile(dir);
    }

    /** The text of one of the app's private files, or null when it cannot be read. */
    public static String readFile(Context context, String name) {
        InputStream in = null;
        try {
            in = context.openFileInput(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including when openFileInput failed and in is still null.
            IoUtil.closeQuietly(in);
        }
    }
}
