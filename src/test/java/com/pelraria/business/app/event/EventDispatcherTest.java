package com.pelraria.business.app.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.pelraria.business.app.base.ActivityTracker;
import com.pelraria.business.app.bean.EventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void foregroundChangesAndAdClosesReachObserversUntilRemoved() throws Exception {
        final List<String> seen = new ArrayList<>();
        Observer observer = (o, arg) -> {
            EventMessage message = (EventMessage) arg;
            seen.add(message.getType() + ":" + message.getData());
        };
        EventDispatcher.getInstance().addObserver(observer);
        trackThisApplication();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        EventDispatcher.getInstance().post(30);
        EventDispatcher.getInstance().deleteObserver(observer);
        EventDispatcher.getInstance().dispatch(31);

        // One foreground event for both screens, one background event when the last one stops.
        assertEquals(List.of("4:true", "4:false", "30:null"), seen);
    }

    /**
     * The App registers the tracker once per process, with the first test's application; this
     * test's application gets the same callbacks, once, with the counts of a new process.
     */
    private static void trackThisApplication() throws Exception {
        for (String name : new String[]{"startedCount", "wasForeground", "wasBackground"}) {
            Field field = ActivityTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("startedCount") ? (Object) 0 : (Object) false);
        }
        Field instance = ActivityTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Application.ActivityLifecycleCallbacks tracker = (Application.ActivityLifecycleCallbacks) instance.get(null);
        Application application = RuntimeEnvironment.getApplication();
        application.unregisterActivityLifecycleCallbacks(tracker);
        application.registerActivityLifecycleCallbacks(tracker);
    }
}
