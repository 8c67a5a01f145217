package com.pelraria.business.notch.util;

import android.content.Context;

import com.pelraria.lib.common.util.ScreenUtils;

public class NotchUtils {

    /** A notch sits in the status bar, so the bar's height is the notch's. */
    public static int getNotchHeight(Context context) {
        // There is no notch check first: the status bar's height is returned either way.
        return ScreenUtils.getStatusBarHeight(context);
    }
}
