/*
 * Counts the app's started activities from global lifecycle callbacks to decide whether the app is
 * in the foreground. Only the start and stop callbacks change that count; each one then recomputes
 * the foreground state and tells the visibility listeners about the activity. A change from
 * background to foreground or back calls the registered foreground listeners and then dispatches
 * an event message of type 4 whose data is the new state. The two listener lists hold their
 * listeners only weakly, and the destroy callback reports a few named activity classes by their
 * own event codes.
 */
package com.pelraria.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 工具类，跟踪APP的 Activity 全局生命周期.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	/**
	 * Singleton created by register; it exists only so the callbacks can be registered with the
	 * Application.
	 */
	private static ActivityTracker instance;
	/**应用内已启动(可见)的 Activity 的个数*/
	private static int startedCount;
	/**
	 * wasForeground and wasBackground both start false, so the first start fires only onForeground
	 * and the first drop to zero fires only onBackground.
	 */
	private static boolean wasForeground;
	private static boolean wasBackground;

	/**
	 * Entries are never removed; once a listener is collected, its slot is reused by the next add
	 * call.
	 */
	private static final List<WeakRef<ForegroundListener>> foregroundListeners = new LinkedList<>();
	private static final List<WeakRef<ActivityVisibilityListener>> visibilityListeners = new LinkedList<>();

	public interface ForegroundListener {
		void onForeground();
		void onBackground();
	}

	public interface ActivityVisibilityListener {
		/**Activity显示时调用*/
		void onVisible(Activity act);
		/**Activity隐藏时调用*/
		void onHidden(Activity act);
	}

	/**
	 * Double-checked creation, so calling this more than once still registers the callbacks with
	 * the application only once.
	 */
	public static void register(Application application) {
		if (instance == null) {
			synchronized (ActivityTracker.class) {
				if (instance == null) {
					instance = new ActivityTracker();
					application.registerActivityLifecycleCallbacks(instance);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Activity act, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity act) {
		// Android starts the new activity before it stops the previous one, so moving between
		// screens inside the app normally keeps the count above zero and causes no background
		// event.
		startedCount++;
		updateForegroundState();
		dispatchVisibility(act, true);
	}

	@Override
	public void onActivityResumed(Activity act) {
	}

	@Override
	public void onActivityPaused(Activity act) {
	}

	@Override
	public void onActivityStopped(Activity act) {
		startedCount--;
		updateForegroundState();
		dispatchVisibility(act, false);
	}

	@Override
	public void onActivitySaveInstanceState(Activity act, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity act) {
		reportAdActivityDestroyed(act);
	}

	/**
	 * Runs only while at least one activity is still started, and picks its code from the class's
	 * simple name alone, so a renamed class no longer matches.
	 */
	private void reportAdActivityDestroyed(Activity activity) {
		String name = activity.getClass().getSimpleName();
		if (isForeground()) {
			if ("TTRewardVideoActivity".equals(name)
					|| "TTRewardExpressVideoActivity".equals(name)) {
				EventDispatcher.getInstance().dispatch(31);

			} else if ("PortraitADActivity".equals(name)) {
				EventDispatcher.getInstance().dispatch(40);
			}
		}
	}

	public static boolean isForeground() {
		return startedCount > 0;
	}

	/**
	 * Fires only on a change. With activities A and B: A starts (1) and onForeground fires; B
	 * starts (2) and nothing fires; A stops (1) and nothing fires; B stops (0) and onBackground
	 * fires.
	 */
	private static void updateForegroundState() {
		boolean isForeground = isForeground();
		boolean isBackground = !isForeground;

		if (!wasForeground && isForeground) {
			notifyForeground();
		}

		if (!wasBackground && isBackground) {
			notifyBackground();
		}

		wasForeground = isForeground;
		wasBackground = isBackground;
	}

	private static synchronized void notifyForeground() {
		for (WeakRef<ForegroundListener> lsRef : foregroundListeners) {
			ForegroundListener l = lsRef.getReference();
			if (l != null) {
				l.onForeground();
			}
		}
		EventMessage event = new EventMessage();
		// 4: 前后台状态事件
		event.setType(4);
		event.setData(true);
		EventDispatcher.getInstance().dispatch(event);
	}

	private static synchronized void notifyBackground() {
		for (WeakRef<ForegroundListener> lsRef : foregroundListeners) {
			ForegroundListener l = lsRef.getReference();
			if (l != null) {
				l.onBackground();
			}
		}
		EventMessage event = new EventMessage();
		event.setType(4);
		event.setData(false);
		EventDispatcher.getInstance().dispatch(event);
	}

	/**
	 * Duplicates are not checked, so adding the same listener twice makes it get called twice. A
	 * null listener is ignored.
	 */
	public static synchronized void addForegroundListener(ForegroundListener l) {
		if (l == null) {
			return;
		}
		for (int i = 0, n = foregroundListeners.size(); i < n; ++i) {
			WeakRef<ForegroundListener> wr = foregroundListeners.get(i);
			if (!wr.isAlive()) {
				wr.setReference(l);
				return;
			}
		}
		foregroundListeners.add(new WeakRef<>(l));
	}

	public static synchronized void addVisibilityListener(ActivityVisibilityListener l) {
		if (l == null) {
			return;
		}
		for (int i = 0, n = visibilityListeners.size(); i < n; ++i) {
			WeakRef<ActivityVisibilityListener> wr = visibilityListeners.get(i);
			if (!wr.isAlive()) {
				wr.setReference(l);
				return;
			}
		}
		visibilityListeners.add(new WeakRef<>(l));
	}

	/**
	 * Listeners whose referent has been collected are skipped but stay in the list.
	 */
	private void dispatchVisibility(Activity act, boolean visible) {
		for (WeakRef<ActivityVisibilityListener> wl : visibilityListeners) {
			ActivityVisibilityListener l = wl.getReference();
			if (l == null) {
				continue;
			}
			if (visible) {
				l.onVisible(act);
			} else {
				l.onHidden(act);
			}
		}
	}

	/**
	 * Wrapper whose reference can be replaced, so a dead slot can be refilled in place.
	 */
	static class WeakRef<T> {
		WeakReference<T> reference;

		WeakRef(T ref) {
			reference = new WeakReference<>(ref);
		}

		boolean isAlive() {
			return reference != null && reference.get() != null;
		}

		void setReference(T ref) {
			reference = new WeakReference<>(ref);
		}

		T getReference() {
			return reference == null ? null : reference.get();
		}
	}
}
