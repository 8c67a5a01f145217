package com.fenvenex.shadow.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages on screen; duration is Toast.LENGTH_SHORT or LENGTH_LONG.
 */
public class ToastUtil {

    public static void showToast(Context context, String text, int duration) {
        // Toast must be called on a thread with a Looper, usually the main thread.
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int textId, int duration) {
        Toast.makeText(context, textId, duration).show();
    }

    /**
     * Same as the int overload.
     */
    public static void showToastRes(Context context, int textId, int duration) {
        showToast(context, textId, duration);
    }
}
