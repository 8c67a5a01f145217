/*
 * Detects a notch from a package-manager system feature flag and reads the height from NotchUtils
 * only when that flag is present; notch mode is left to the base provider.
 */
package com.pelraria.business.notch;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;

import com.pelraria.business.notch.base.NotchProvider;
import com.pelraria.business.notch.util.NotchUtils;

public class OppoNotchHelper extends NotchProvider {

    private static final String TAG = "d";

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean hasNotch(Window window) {
        // A null window has no context to query, so it reports no notch.
        if (window == null)
            return false;
        return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Window window) {
        // Height is 0 whenever the feature is absent, so callers need not check hasNotch first.
        if (!hasNotch(window)) {
            return 0;
        }
        return NotchUtils.getNotchHeight(window.getContext());
    }

    @Override
    public void applyNotchMode(Activity activity) {
        super.applyNotchMode(activity);
    }
}
