/*
 * Decides whether an APK file can be handed to the system installer, builds the install intent for
 * the running Android version, and records the install time and package name in PreferenceStore
 * once the installer has been started.
 */
package com.pelraria.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.FileUtil;

import java.io.File;

public class ApkInstaller {

    public static void installApkFromPath(Context context, String apkPath, String packageName) {
        if (TextUtils.isEmpty(apkPath)) {
            ToastUtils.show("安装包不存在");
        } else {
            // The boolean result of installApk is dropped here, so callers of this method get no
            // failure signal.
            installApk(context, new File(apkPath), packageName);
        }
    }

    /**
     * 安装应用
     */
    public static boolean installApk(Context context, File apkFile, String packName) {
        try {
            // The second flag from FileUtil.getFileStatus gates the install; a null file or a
            // false flag shows a toast and returns false.
            if (apkFile == null || !FileUtil.getFileStatus(apkFile)[1]) {
                ToastUtils.show("安装包不存在");
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            intent.putExtra("key_app_install_from_zdd", true);
            // Any exception thrown from here on, such as no activity handling the intent, returns
            // false and skips both PreferenceStore writes below.
            context.startActivity(intent);
            PreferenceStore.putLong("install_time", System.currentTimeMillis());
            PreferenceStore.putString("install_package", packName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
