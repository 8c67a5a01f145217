/*
 * Handler that holds its listener through a weak reference, so queued messages do not keep the
 * listener reachable; once the listener is collected, further messages are dropped.
 */
package com.fenvenex.shadow.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    WeakReference<MessageListener> listener;

    public WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = new WeakReference<MessageListener>(listener);
    }

    /**
     * With no looper given, the handler binds to the current thread's Looper, which must exist or
     * Android's Handler throws.
     */
    public WeakHandler(MessageListener listener) {
        this.listener = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // The referent is read once into a local, so it cannot be cleared between the null check
        // and the call.
        MessageListener msgListener = listener.get();
        if (msgListener != null && msg != null) {
            msgListener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
