package com.pelraria.business.app.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live screens in the order they were created: each BaseActivity registers itself on
 * create and unregisters on destroy, so the last entry is the top of the stack.
 */
public class ActivityRegistry {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        // Removed first, so a screen registered twice moves to the end and is listed once.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently created screen that is neither finishing nor destroyed, else null. */
    public static synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Skips screens on their way out, so the result can be older than getTopActivity's.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** The most recently created screen still registered, else null. */
    public static synchronized Activity getTopActivity() {
        // May return a finishing or destroyed screen; getCurrentActivity gives a live one.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Whether a screen of the class with this canonical name is registered. */
    public static synchronized boolean contains(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getCanonicalName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
