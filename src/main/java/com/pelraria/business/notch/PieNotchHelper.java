/*
 * Reads the API 28 display cutout from the decor view's root window insets to detect a notch,
 * takes its top safe inset as the height, and lets the window lay out into short-edge cutouts.
 * Before the decor view is attached the root insets are null, so both queries then report no notch
 * and height 0.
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

public class PieNotchHelper extends NotchProvider {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean hasNotch(Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // Any cutout whose bounding-rect list is non-null counts as a notch; the rects themselves
        // are not inspected.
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
            // The height is the top safe inset, so a cutout on another edge gives 0 while hasNotch
            // still returns true.
            return displayCutout.getSafeInsetTop();
        }
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void applyNotchMode(Activity activity) {
        super.applyNotchMode(activity);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 支持状态栏延伸到刘海区域的模式
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // The changed layout params take effect only once they are set back on the window.
        activity.getWindow().setAttributes(lp);
    }
}
