/*
 * Plain data holder for one share: title, subtitle, three bitmaps, and a picture id that defaults
 * to "00000".
 */
package com.pelraria.common.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareDataBean implements Serializable {
    public Bitmap headerBitmap;
    public Bitmap shareBitmap;
    public String subTitle;
    public String title;
    public Bitmap waterBitmap;
    public String pic_id = "00000";
}
