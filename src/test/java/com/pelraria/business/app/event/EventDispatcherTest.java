package com.pelraria.business.app.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.busniess.login.LoginTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        // Called before the screens are built, so their starts and stops are the ones counted.
        LoginTestSupport.trackThisApplication();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second screen is still started when the first stops, so no background event comes
        // until it stops too.
        first.pause().stop();
        second.pause().stop();
        EventDispatcher.getInstance().post(30);
        // After removal, dispatch(31) reaches nothing; 31 is absent from seen.
        EventDispatcher.getInstance().deleteObserver(observer);
        EventDispatcher.getInstance().dispatch(31);

        // One foreground event for both screens, one background event when the last one stops.
        assertEquals(List.of("4:true", "4:false", "30:null"), seen);
    }
}
