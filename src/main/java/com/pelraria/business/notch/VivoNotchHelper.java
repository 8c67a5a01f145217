/*
 * Detects a notch by calling isFeatureSupport on android.util.FtFeature through reflection with a
 * fixed feature code; no height is computed, and notch mode is left to the base provider.
 */
package com.pelraria.business.notch;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;

import com.pelraria.business.notch.base.NotchProvider;

import java.lang.reflect.Method;

/**
 * Queries vivo's feature class (android.util.FtFeature) through reflection, so it works only where
 * that class exists.
 */
public class VivoNotchHelper extends NotchProvider {

    private static final String TAG = "h";
    /**
     * Both are overwritten on every hasNotch call and read nowhere else, so they hold only the
     * last lookup.
     */
    private Method featureMethod;
    private Class featureClass;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean hasNotch(Window window) {
        // A null window gives no class loader to search, so it reports no notch.
        if (window == null)
            return false;
        ClassLoader cl = window.getContext().getClassLoader();
        try {
            featureClass = cl.loadClass("android.util.FtFeature");
            featureMethod = featureClass.getMethod("isFeatureSupport", int.class);
            return (boolean) featureMethod.invoke(featureClass, 0x00000020);
        } catch (Throwable e) {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }
        return 0;
    }

    @Override
    public void applyNotchMode(Activity activity) {
        super.applyNotchMode(activity);
    }
}
