/*
 * Detects a notch from the API 28 display cutout found in the decor view's root window insets,
 * reports the cutout's top safe inset as the height, and switches the window to draw into
 * short-edge cutouts. Called before the decor view is attached, the insets are null and both
 * queries fall back to false and 0.
 */
package com.pelraria.business.notch;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.pelraria.business.notch.base.NotchProvider;

public class PieNotchHelperAlt extends NotchProvider {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean hasNotch(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // A non-null cutout with a non-null bounding-rect list is enough; an empty list still
        // counts.
        if (displayCutout != null && displayCutout.getBoundingRects() != null) {
            return true;
        }
        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public int getNotchHeight(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout != null && displayCutout.getBoundingRects() != null) {
            // Only the top inset is used, so a side cutout reports height 0 even though hasNotch
            // is true.
            return displayCutout.getSafeInsetTop();
        }
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void applyNotchMode(Activity activity) {
        // Base notch setup runs before the cutout mode is changed, and setAttributes is what
        // applies the new mode.
        super.applyNotchMode(activity);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 支持状态栏延伸到刘海区域的模式
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }
}
