/*
 * Lets the host supply image loading, handed out through SdkWrapper.getImageLoader. One display
 * overload takes a placeholder resource and the other does not.
 */
package com.fenvenex.shadow.base;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void load(Context context, String url, ImageCallback callback);

    void display(Context context, ImageView imageView, String url, int placeholder);

    void display(Context context, ImageView imageView, String url);

    interface ImageCallback {

    }
}
