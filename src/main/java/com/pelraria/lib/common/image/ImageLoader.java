package com.pelraria.lib.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.File;

/** Image loading on Glide. */
public class ImageLoader {

    public static void load(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static void display(Context context, ImageView view, String url) {
        // Same as load. Kept as a second name.
        load(context, view, url);
    }

    public static void load(Context context, ImageView view, int resId, int width, int height) {
        // width and height are in pixels.
        Glide.with(context).load(resId).override(width, height).into(view);
    }

    /** The placeholder goes to Glide as a drawable: Glide's own lookup of an id needs AppCompat. */
    public static void load(Context context, ImageView view, String url, int width, int height, int placeholderResId) {
        // A resource id that doesn't exist throws Resources.NotFoundException here.
        Drawable placeholder = context.getDrawable(placeholderResId);
        // The same drawable shows while loading and on failure.
        Glide.with(context).load(url).override(width, height)
                .placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(Context context, File file, CustomTarget<Bitmap> target) {
        // The caller owns the target and its clearing.
        Glide.with(context).asBitmap().load(file).into(target);
    }

    public static void loadAvatar(Context context, ImageView view, String url) {
        // Crops to a circle for avatars.
        Glide.with(context).load(url).circleCrop().into(view);
    }
}
