package com.pelraria.business;

import android.app.Application;
import android.content.Context;

import com.pelraria.busniess.welcome.init.AppInitializer;

/** The application: runs the app's initializers when the process starts. */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the initializers run, so they can already call getContext().
        context = getApplicationContext();
        AppInitializer.init(this);
    }
}
