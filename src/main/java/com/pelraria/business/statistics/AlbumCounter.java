/*
 * Counts JPEG and PNG images in the external media store by stepping through the query's rows. The
 * count is stored under "ALBUM_COUNT".
 */
package com.pelraria.business.statistics;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelraria.business.AppHolder;
import com.pelraria.business.common.storage.PreferenceStore;

public class AlbumCounter {
    public static void count() {
        int count = 0;
        try {
            //获取图片
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.SIZE};
            Cursor cursor =//查询image字符串在mimeType字段中
                    //匹配的mimeType类型。参数2是image类型的字符串参数。传递进来的image类型是一个附加条件。
                    AppHolder.getContext().getContentResolver().query(imageUri, projection, MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                            + MediaStore.Images.ImageColumns.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
            if (cursor != null) {
                // The count is simply the number of rows, so the projection and sort order do not
                // affect it.
                while (cursor.moveToNext()) {
                    count++;
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Runs even after a null cursor or an exception, storing whatever was counted so far,
        // possibly 0.
        PreferenceStore.putInt("ALBUM_COUNT", count);
    }
}
