/*
 * Makes sure the player's native library is downloaded and extracted, recording the outcome in
 * PreferenceStore. init compares the stored version with 1 and, when it is lower, clears the
 * previously recorded directory and starts load. load delegates to IjkLibDownloader and, on
 * success, stores the version, a flag and the extracted path, which getLibPath later reads. A
 * static loading flag keeps a second download from starting while one is running.
 */
package com.pelraria.business.ijk.player;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.common.storage.PreferenceStore;

import java.io.File;

/**
 * Ijk播放器动态库的加载入口
 */
public class IjkLoader {

    /** 记录已下载库版本的键 */
    private static final String IJK_LIB_CODE = "";
    /** Ijk播放器库的下载地址 */
    private static final String IJK_LIB_URL = "";
    /** Ijk播放器库的MD5 */
    private static final String IJK_LIB_MD5 = "";
    /** Ijk播放器库的下载父级目录 */
    private static final String IJK_LIB_DOWN_PARENT_DIR = "";
    /** Ijk播放器库的下载文件名 */
    private static final String IJK_LIB_DOWN_FILE_NAME = "";

    /**
     * Set before a download starts and cleared in both callbacks, which run on the downloader's
     * background thread.
     */
    private static boolean loading;

    /**
     * 初始化加载Ijk播放器库的动态库
     */
    public static void init(Context context) {
        int code = PreferenceStore.getInt(IJK_LIB_CODE, 0);
        // A missing entry reads as 0, so a fresh install also takes this branch; once onSuccess
        // stores 1, later calls skip it.
        if (1 > code) {
            // 记录的库版本过旧，需要重新下载so库
            PreferenceStore.putBoolean("", false);
            // 先清理掉旧版本的库
            clearOldLib();
            load(context, null);
        }
    }

    /**
     * 加载so库
     */
    public static void load(Context context, LoadCallback callback) {
        // A call made while another download runs returns without invoking its callback at all.
        if (loading) {
            // 加载中，丢弃此次加载
            return;
        }
        loading = true;
        IjkLibDownloader.download(context, IJK_LIB_URL, IJK_LIB_MD5, IJK_LIB_DOWN_PARENT_DIR, IJK_LIB_DOWN_FILE_NAME, new IjkLibDownloader.DownloadCallback() {
            @Override public void onSuccess(String so) {
                PreferenceStore.putBoolean("", true);
                // Storing version 1 here is what makes init skip the download on later launches.
                PreferenceStore.putInt(IJK_LIB_CODE, 1);
                PreferenceStore.putString("", so);
                loading = false;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override public void onEmpty() {
                loading = false;
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 查询so路径
     */
    public static String getLibPath() {
        return PreferenceStore.getString("", "");
    }

    /**
     * 清理旧版本的库
     */
    private static void clearOldLib() {
        try {
            String oldPath = PreferenceStore.getString("", "");
            if (!TextUtils.isEmpty(oldPath)) {
                // deleteDir removes the files and subdirectories inside the recorded directory.
                IjkLibDownloader.deleteDir(new File(oldPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载回调
     */
    public interface LoadCallback {
        /**
         * 加载成功
         */
        void onSuccess();

        /**
         * 加载失败
         */
        void onFailure();
    }
}
