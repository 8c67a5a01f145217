package com.pelraria.business.app.setup;

import android.app.Application;
import android.webkit.WebView;

import com.pelraria.business.utils.ProcessUtils;

/**
 * Setup newer Android versions need: since Android P a WebView data directory may be used by one
 * process only, so every process but the main one gets its own.
 */
public class NewApiSetup {

    private static final NewApiSetup instance = new NewApiSetup();

    public static NewApiSetup getInstance() {
        return instance;
    }

    public void setup(Application app) {
        if (!ProcessUtils.isMainProcess(app)) {
            // The process name keeps each process's suffix distinct; it must be set before any
            // WebView is created in that process, or it throws.
            WebView.setDataDirectorySuffix(ProcessUtils.getCurrentProcessName(app));
        }
    }
}
