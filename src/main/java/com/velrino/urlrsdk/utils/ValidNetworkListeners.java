/*
 * Holds a set of listeners, so adding the same one twice keeps a single entry, and calls each of
 * them under the set's lock.
 */
package com.velrino.urlrsdk.utils;

import java.util.HashSet;
import java.util.Set;

public class ValidNetworkListeners {
    private final Set<OnValidNetworkListener> listeners = new HashSet<>();

    public void addListener(OnValidNetworkListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void notifyListeners() {
        synchronized (listeners) {
            for (final OnValidNetworkListener l : listeners) {
                try {
                    // A throwing listener is ignored so the rest are still called.
                    l.onValidNetworkAvailable();
                } catch (final Throwable ignored) {
                }
            }
        }
    }

    public interface OnValidNetworkListener {
        void onValidNetworkAvailable();
    }
}
