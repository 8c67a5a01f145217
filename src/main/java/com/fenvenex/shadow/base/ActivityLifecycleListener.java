/*
 * Callbacks for each activity lifecycle stage. ActivityTracker forwards each Application callback
 * to these methods, without the saved-state bundle.
 */
package com.fenvenex.shadow.base;

import android.app.Activity;

/**
 * 对 Activity 的生命周期回调接口.<br>
 */
public interface ActivityLifecycleListener {

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

}
