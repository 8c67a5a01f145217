/*
 * Helpers for downloaded update packages: mapping a download URL to a file in the app's external
 * cache folder, reading an archive's version name, and checking that an archive carries the same
 * signing certificates as the running app. Failures become an empty folder path, a null version or
 * false instead of an exception.
 */
package com.pelraria.business.update.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.pelraria.business.AppHolder;
import com.pelraria.lib.common.util.FileUtil;
import com.pelraria.business.utils.HashUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * apk文件操作类
 */
public class ApkFileUtils {
    public static String cacheDirName = "cache";

    private static String getCacheDir() {
        File file = FileUtil.getExternalFilesDirCompat(AppHolder.getContext(), cacheDirName);
        // With no external folder available the result is empty, and getApkPath then yields "/"
        // plus the file name.
        return (null != file) ? file.getAbsolutePath() : "";
    }

    /**
     * 根据下载地址，获取apk的本地路径
     *
     * @param path apk 下载地址
     * @return apk 的路径
     */
    public static String getApkPath(String path) {
        // Naming the file by a hash of the URL gives one download address one file name.
        String fileName = HashUtils.hash(path) + ".apk";
        return getCacheDir() + "/" + fileName;
    }

    /**
     * 获取apk的信息
     *
     * @param context 上下文
     * @param apkPath apk 的地址
     * @return 版本号
     */
    public static String getApkVersion(Context context, String apkPath) {
        String version = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (null == info) {
                return null;
            }
            version = info.versionName;
        } catch (Exception e) {
            version = null;
        }
        return version;
    }

    public static boolean isValidApk(Context context, String path) {
        boolean isValid = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Any exception, including a failed lookup of this app's own package, leaves the
            // result false.
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (null != info) {
                PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                isValid = sameSignatures(info.signatures, own.signatures);
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    private static boolean sameSignatures(Signature[] apkSignatures, Signature[] ownSignatures) {
        if (apkSignatures == null || ownSignatures == null || apkSignatures.length == 0) {
            return false;
        }
        // Sets ignore order and duplicates, so the check passes only when both sides hold exactly
        // the same distinct certificates; one extra or missing certificate fails it.
        Set<Signature> apkSet = new HashSet<Signature>(Arrays.asList(apkSignatures));
        Set<Signature> ownSet = new HashSet<Signature>(Arrays.asList(ownSignatures));
        return apkSet.equals(ownSet);
    }
}
