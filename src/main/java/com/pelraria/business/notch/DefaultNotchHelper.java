/*
 * Reports a notch from the NotchUtils height of the AppHolder.getContext() context, ignoring the
 * passed window.
 */
package com.pelraria.business.notch;

import android.view.Window;

import com.pelraria.business.AppHolder;
import com.pelraria.business.notch.base.NotchProvider;
import com.pelraria.business.notch.util.NotchUtils;

public class DefaultNotchHelper extends NotchProvider {
    @Override
    public boolean hasNotch(Window window) {
        // Only a height greater than 80 counts as a notch; exactly 80 yields false.
        return NotchUtils.getNotchHeight(AppHolder.getContext()) > 80;
    }

    @Override
    public int getNotchHeight(Window window) {
        return NotchUtils.getNotchHeight(AppHolder.getContext());
    }
}
