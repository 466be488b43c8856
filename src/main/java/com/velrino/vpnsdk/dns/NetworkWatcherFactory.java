package com.velrino.vpnsdk.dns;

import android.os.Build;
import android.os.ConditionVariable;
import android.os.Looper;

import com.velrino.vpnsdk.utils.ThreadUtils;

import app.network4.NetworkStateListener;

/**
 * Lazily creates one watcher per factory: callback-based on P and above, receiver-based below.
 */
public class NetworkWatcherFactory {
    private final Object lock = new Object();
    private NetworkWatcher watcher;

    private void createWatcher(NetworkStateListener listener, ConditionVariable signal) {
        synchronized (lock) {
            if (watcher == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    watcher = new NetworkCallbackWatcher(listener);
                } else {
                    watcher = new ConnectivityReceiver(listener);
                }
            }
        }
        signal.open();
    }

    /**
     * The listener is added only when the watcher is first created. Later callers get the existing
     * watcher without their listener. The watcher is built on the main thread while the caller
     * waits on signal.
     */
    public NetworkWatcher getWatcher(NetworkStateListener listener) {
        synchronized (lock) {
            if (watcher != null) {
                return watcher;
            }
        }
        final ConditionVariable signal = new ConditionVariable();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            createWatcher(listener, signal);
        } else {
            ThreadUtils.runOnMainThread(() -> createWatcher(listener, signal));
            signal.block();
        }
        synchronized (lock) {
            return watcher;
        }
    }
}
