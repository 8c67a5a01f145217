/*
 * Keeps the running Application, a Context and a ready flag in static fields so that any code can
 * reach them. setApplication must run before getContext returns a usable value.
 */
package com.pelraria.business;

import android.app.Application;
import android.content.Context;

/**
 * App全局的静态Holder类
 *
 */
public class AppHolder {
    private static Application application;
    private static Context context;
    private static boolean ready = false;

    public static Application getApplication() {
        return application;
    }

    /**
     * Also replaces the stored context with the application's base context, so a null app throws
     * here and any earlier setContext value is overwritten.
     */
    public static void setApplication(Application app) {
        application = app;
        setContext(application.getBaseContext());
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context app) {
        context = app;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean status) {
        ready = status;
    }
}
