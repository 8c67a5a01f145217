package com.pelraria.business.app.config;

import com.pelraria.business.AppHolder;
import com.pelraria.business.app.b.InstalledAppNames;

/**
 * Collects, off the main thread, the installed app names AppConfig reports.
 */
public class ConfigPreloader {

    public static void preload() {
        // Does no threading itself: the caller must run it off the main thread.
        InstalledAppNames.getInstance().loadCachedNames(AppHolder.getContext());
    }
}
