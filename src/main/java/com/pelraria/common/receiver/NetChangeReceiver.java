package com.pelraria.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelraria.business.app.event.EventDispatcher;

/**
 * Tells the app when the network changes: event 1, on which a pending update download checks for
 * Wi-Fi again (UpdateConfig).
 */
public class NetChangeReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        // Each call registers a new receiver. Registering twice sends event 1 twice for every
        // change.
        context.registerReceiver(new NetChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fires on every connectivity change, connected or not. The event carries no detail of the
        // new state.
        EventDispatcher.getInstance().dispatch(1);
    }
}
