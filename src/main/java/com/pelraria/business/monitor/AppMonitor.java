package com.pelraria.business.monitor;

import android.app.Application;
import android.os.Bundle;

/**
 * The app's monitor hooks: started with the Application, told when the launcher is created.
 * Nothing in the app says what it watches beyond these two calls, so it does no more than take them.
 */
public class AppMonitor {

    private static final AppMonitor instance = new AppMonitor();

    public static AppMonitor getInstance() {
        return instance;
    }

    /**
     * Does nothing, so it may be called any number of times.
     */
    public void init(Application app) {
    }

    /**
     * The saved state is not read and may be null.
     */
    public void onCreate(Bundle savedInstanceState) {
    }
}
