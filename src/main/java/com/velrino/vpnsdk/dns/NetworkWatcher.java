/*
 * Contract for watching network connectivity and passing changes on to NetworkStateListener
 * instances.
 */
package com.velrino.vpnsdk.dns;

import android.content.Context;

import app.network4.NetworkStateListener;

public interface NetworkWatcher {
    void addListener(NetworkStateListener listener);
    void resetNetwork();
    void startWatching(Context context);
    void stopWatching(Context context);
    boolean removeListener(NetworkStateListener listener);
}
