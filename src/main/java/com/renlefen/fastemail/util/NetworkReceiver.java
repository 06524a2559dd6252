package com.renlefen.fastemail.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the connectivity broadcasts and tells the listener of the screen in front (one at a
 * time) the new state and the one before it.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static NetworkListener listener;
    private boolean connected;

    public NetworkReceiver(boolean initiallyConnected) {
        connected = initiallyConnected;
    }

    public static void setListener(NetworkListener networkListener) {
        listener = networkListener;
    }

    public static void clearListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean previous = connected;
        connected = NetworkUtils.isConnected(context);
        if (listener != null) {
            listener.onConnectivityChanged(connected, previous);
        }
    }

    public interface NetworkListener {
        void onConnectivityChanged(boolean connected, boolean wasConnected);
    }
}
