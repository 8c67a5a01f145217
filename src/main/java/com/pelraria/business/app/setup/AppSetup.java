package com.pelraria.business.app.setup;

import android.app.Application;

/**
 * The application's general setup step, beside {@link NewApiSetup}. Nothing in the app says what
 * it sets up beyond being handed the Application, so it does no more than that.
 */
public class AppSetup {

    private static final AppSetup instance = new AppSetup();

    public static AppSetup getInstance() {
        return instance;
    }

    /**
     * Leaves the app untouched, so calling it more than once changes nothing.
     */
    public void setup(Application app) {
    }
}
