package com.pelraria.lib.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * transparent: the bar takes no colour of its own; translucent: the content is laid out under
     * the bar; darkText: dark icons and text in the bar.
     */
    public static void applyStatusBar(Activity activity, boolean transparent, boolean translucent, boolean darkText) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Flags are added to the current ones and never cleared, so a dark-text flag set earlier
        // stays when darkText is false.
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // Light status-bar icons exist from API 23; below that, darkText has no effect.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (transparent) {
            // The bar colour only shows without the translucent-status flag and with the
            // system-bar-backgrounds flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
