package com.pelraria.lib.common.util;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    public static GradientDrawable createRoundedDrawable(int color, int radiusPx) {
        // A new drawable each call, so callers may change it freely; the radius applies to all
        // four corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
