/*
 * Registered as the application's activity lifecycle callback, it counts started activities to
 * detect the switch between foreground and background, and forwards each lifecycle event to the
 * lifecycle listeners. register builds one shared instance and attaches it to the application.
 * State listeners are held through weak holders in a static list; they hear onForeground when the
 * count rises from zero and onBackground when it falls to zero. The resumed activity is kept as
 * currentActivity and cleared on pause.
 */
package com.fenvenex.shadow.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvenex.shadow.base.ActivityLifecycleListener;
import com.fenvenex.shadow.base.ActivityStateListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 追踪 Activity 生命周期，获取前后台状态。
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityTracker instance;

    /**
     * Number of activities between onStart and onStop. For example, A starts (1), B starts (2),
     * then A stops (1): no change of state is reported.
     */
    private static int startedCount;
    /**
     * Both flags start false, so the first update reports whichever state the count shows.
     */
    private static boolean isForeground;
    private static boolean isBackground;

    /**
     * A strong reference to the resumed activity, null between a pause and the next resume.
     */
    private Activity currentActivity;

    /**
     * Raised once for each switch to the foreground.
     */
    private static int dispatchCount;

    // 观察者对象
    private static final List<WeakHolder<ActivityStateListener>> stateListeners = new LinkedList<>();

    // 监听器的包装类
    static class WeakHolder<T> {
        /**
         * A null or cleared reference yields null; such holders stay in the list and are skipped.
         */
        WeakReference<T> ref;

        T get() {
            return ref == null ? null : ref.get();
        }
    }

    // 监听所有Activity对象的生命周期事件
    private static final List<WeakHolder<ActivityLifecycleListener>> activityListeners = new LinkedList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatchEvent(activity, /*EVENT_CREATE*/1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 通知状态变化
        startedCount++;
        // The visibility update runs before dispatch, so state listeners hear onForeground before
        // lifecycle listeners get onActivityStarted.
        updateVisibility(activity);

        dispatchEvent(activity, /*EVENT_START*/2);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatchEvent(activity, /*EVENT_RESUME*/3);
        // Set after the listeners run, so during onActivityResumed it still holds the previous
        // value.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatchEvent(activity, /*EVENT_PAUSE*/4);
        currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last started activity stops, the count goes from 1 to 0 and updateVisibility
        // reports the background.
        startedCount--;
        updateVisibility(activity);

        dispatchEvent(activity, /*EVENT_STOP*/5);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatchEvent(activity, /*EVENT_DESTROY*/6);
    }

    /**
     * Starts tracking the application's activities; the SDK's start calls it.
     */
    public static synchronized void register(Application application) {
        // A second call reuses the existing instance instead of building another.
        if (instance == null) {
            instance = new ActivityTracker();
        }
        application.registerActivityLifecycleCallbacks(instance);
    }

    /**
     * There is no duplicate check: a listener added twice is called twice for each switch.
     */
    public static synchronized void addStateListener(ActivityStateListener listener) {
        WeakHolder<ActivityStateListener> holder = new WeakHolder<>();
        holder.ref = new WeakReference<>(listener);
        stateListeners.add(holder);
    }

    public static Activity getCurrentActivity() {
        // register must have run first; before that instance is null and this call throws.
        return instance.currentActivity;
    }

    public static boolean isStarted() {
        return startedCount > 0;
    }

    /**
     * Tracing the first start: the count becomes 1, so started is true and isForeground false, and
     * onForeground is sent, while backgrounded is false and nothing else fires. The flags then
     * become true and false. When the count later reaches 0, backgrounded is true while
     * isBackground is still false, so onBackground is sent once.
     */
    private static void updateVisibility(Activity activity) {
        boolean started = isStarted();
        boolean backgrounded = !started;

        if (!isForeground && started) {
            notifyStarted(activity);
        }

        if (!isBackground && backgrounded) {
            notifyStopped(activity);
        }

        isForeground = started;
        isBackground = backgrounded;
    }

    /**
     * Holds the class lock, which addStateListener also takes, so the list is not changed while it
     * is being walked.
     */
    private static synchronized void notifyStarted(Activity activity) {
        for (Iterator<WeakHolder<ActivityStateListener>> i = stateListeners.iterator(); i.hasNext(); ) {
            ActivityStateListener ls = i.next().get();
            if (ls != null) {
                ls.onForeground(activity);
            }
        }
        dispatchCount++;
    }

    private static synchronized void notifyStopped(Activity activity) {
        for (Iterator<WeakHolder<ActivityStateListener>> i = stateListeners.iterator(); i.hasNext(); ) {
            ActivityStateListener ls = i.next().get();
            if (ls != null) {
                ls.onBackground(activity);
            }
        }
    }

    /**
     * Not synchronized. The event numbers 1 to 6 map in order to the six callbacks, and any other
     * number is ignored.
     */
    private static void dispatchEvent(Activity activity, int event) {
        for (Iterator<WeakHolder<ActivityLifecycleListener>> i = activityListeners.iterator(); i.hasNext(); ) {
            ActivityLifecycleListener ls = i.next().get();
            if (ls != null) {
                if (/*EVENT_CREATE*/1 == event) {
                    ls.onActivityCreated(activity);
                } else if (/*EVENT_START*/2 == event) {
                    ls.onActivityStarted(activity);
                } else if (/*EVENT_RESUME*/3 == event) {
                    ls.onActivityResumed(activity);
                } else if (/*EVENT_PAUSE*/4 == event) {
                    ls.onActivityPaused(activity);
                } else if (/*EVENT_STOP*/5 == event) {
                    ls.onActivityStopped(activity);
                } else if (/*EVENT_DESTROY*/6 == event) {
                    ls.onActivityDestroyed(activity);
                }
            }
        }
    }
}
