package com.pelraria.lib.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static boolean copy(Context context, String text) {
        try {
            // A missing clipboard service or a refused write lands in the catch and gives false.
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The text on the clipboard when asked (an invite copied before install), "" when there is none. */
    public static String getInstallPhone(Context context) {
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = manager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText turns a URI or intent item into text too; only the first item is
                // read.
                CharSequence text = clip.getItemAt(0).coerceToText(context);
                return text == null ? "" : text.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
