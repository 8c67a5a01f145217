package com.pelraria.business.app.event;

import com.pelraria.business.app.bean.EventMessage;

import java.util.Observable;

/**
 * Process-wide event bus: screens and managers observe it, and every dispatch reaches each
 * observer's update(Observable, EventMessage) on the dispatching thread.
 */
public class EventDispatcher extends Observable {

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void dispatch(EventMessage message) {
        // Without setChanged, notifyObservers would skip every observer.
        setChanged();
        // Observers run one after another on this thread, in an order Observable does not promise.
        notifyObservers(message);
    }

    public void dispatch(int type) {
        dispatch(type, null);
    }

    public void dispatch(int type, Object data) {
        EventMessage message = new EventMessage();
        message.setType(type);
        message.setData(data);
        dispatch(message);
    }

    public void post(int type) {
        dispatch(type);
    }
}
