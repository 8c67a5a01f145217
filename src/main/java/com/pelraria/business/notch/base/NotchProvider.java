package com.pelraria.business.notch.base;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * One way of finding a screen's notch (cutout); the helpers in notch/ each fill it for a kind of
 * device.
 */
public abstract class NotchProvider {

    /**
     * Each subclass decides what a null window gives; VivoNotchHelper answers false.
     */
    public abstract boolean hasNotch(Window window);

    /** The notch's height in pixels, 0 when there is none. */
    public abstract int getNotchHeight(Window window);

    /** Lays the activity's content out from the top of the screen, under the status bar. */
    public void applyNotchMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORing keeps the activity's flags. The content must then leave room for the status bar
        // and notch itself.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
