package com.velrino.urlrsdk.utils;

import android.content.Context;

/** A watcher of the network state that is switched on and off with a context. */
public interface NetworkStateListener {
    void register(Context context);

    void unregister(Context context);
}
