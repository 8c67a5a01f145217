package com.tencent.tinker.loader.shareutil;

import java.io.Closeable;
import java.io.File;

/**
 * Stand-in for Tinker's SharePatchFileUtil (com.tencent.tinker.loader.shareutil); Tinker is served
 * by no registry. Deletes a folder with its contents and closes streams without failing.
 */
public class SharePatchFileUtil {

    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
