/*
 * Copies an image into the pictures folder through FileUtil, then asks the media scanner to index
 * the copy so the gallery shows it, reporting success or failure by toast.
 */
package com.pelraria.business.utils;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.pelraria.business.AppHolder;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.FileUtil;

public class MediaUtils {

    public static void saveImageToGallery(String path, String imgName) {
        // An empty path returns silently without any toast.
        if (!TextUtils.isEmpty(path)) {
            try {
                String savePath = FileUtil.saveToPictures(path, imgName);
                if (!TextUtils.isEmpty(savePath)) {
                    scanMediaFile(savePath);
                    // The scan runs asynchronously, so this toast can appear before the gallery
                    // has indexed the file.
                    ToastUtils.show("保存成功");
                } else {
                    ToastUtils.show("保存失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("保存失败");
            }
        }
    }

    /**
     * 刷新相册
     */
    public static void scanMediaFile(String path) {
        // Every exception in this method is swallowed, so a failed scan leaves no trace.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later the file is scanned first, and the URI returned by the scan
                // is then sent as a scan broadcast.
                MediaScannerConnection.scanFile(AppHolder.getContext(), new String[]{path}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(uri);
                                AppHolder.getContext().sendBroadcast(mediaScanIntent);
                            }
                        });
            } else {
                AppHolder.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)));
            }
        } catch (Exception e) {

        }
    }
}
