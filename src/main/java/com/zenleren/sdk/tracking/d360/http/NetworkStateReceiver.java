/*
 * Starts the event queue on each broadcast when the device reports a connection and stops it
 * otherwise, checking live connectivity rather than reading the intent. The queue comes in through
 * the constructor and there is no no-argument constructor, so the system cannot build this
 * receiver from a manifest entry; it must be registered from code.
 */
package com.zenleren.sdk.tracking.d360.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.queue2.EventQueueDirector;

import app.log.ConnectionInfo;
import app.log.D360Logger;

/**
 * A {@link BroadcastReceiver} that starts or stops the event sending queue when network connectivity changes.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private EventQueueDirector queue;

    public NetworkStateReceiver(EventQueueDirector queue) {
        this.queue = queue;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectionInfo.isConnected(context)) {
            D360Logger.debug("[NetworkStateReceiver#onReceive()] " +
                    "Network connection available. Running event sending queue");
            queue.startQueue();
        } else {
            D360Logger.debug("[NetworkStateReceiver#onReceive()] " +
                    "No network connection. Event sending queue stopped");
            queue.stopQueue();
        }
    }
}
