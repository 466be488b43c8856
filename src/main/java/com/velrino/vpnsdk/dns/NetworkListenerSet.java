/*
 * Thread-safe registry of NetworkStateListener instances that passes network events on to each of
 * them. Every method locks the set, and each listener call is wrapped so that one throwing
 * listener does not stop the others.
 */
package com.velrino.vpnsdk.dns;

import android.content.Context;
import android.util.Pair;

import com.velrino.urlrsdk.utils.ConnectivityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.network4.NetworkStateListener;

public class NetworkListenerSet {

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and notification order is
     * unspecified.
     */
    private final Set<NetworkStateListener> listeners = new HashSet<>();

    public void addListener(NetworkStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Listeners without network state are skipped and exceptions are ignored, so an empty set
     * returns true.
     */
    public boolean allNetworksConnected() {
        synchronized (listeners) {
            for (NetworkStateListener listener : listeners) {
                try {
                    if (!listener.haveNetworkState()) {
                        continue;
                    }
                    if (!listener.isConnected()) {
                        return false;
                    }
                } catch (Throwable t) {
                    // ignore
                }
            }
            return true;
        }
    }

    public boolean removeListener(NetworkStateListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    public void notifyCaptivePortal() {
        synchronized (listeners) {
            for (NetworkStateListener listener : listeners) {
                try {
                    listener.onCaptivePortalDetected();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    public void notifyConnectionLost() {
        synchronized (listeners) {
            for (NetworkStateListener listener : listeners) {
                try {
                    listener.onConnectionLost();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    /**
     * A null pair is replaced by DNS servers fetched for the context. Each listener gets the
     * server list and the Boolean flag. The return value ORs their results, so it is true if any
     * listener returned true.
     */
    public boolean notifyNetworkChange(Context context, Pair<List<String>, Boolean> p) {
        boolean isP2pDns = false;
        synchronized (listeners) {
            if (p == null) {
                p = ConnectivityUtils.getDnsServers(context, true);
            }
            for (NetworkStateListener listener : listeners) {
                try {
                    isP2pDns |= listener.onNetworkChange(context, p.first, p.second, null);
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
        return isP2pDns;
    }

    public void notifyP2PWifiConnected() {
        synchronized (listeners) {
            for (NetworkStateListener listener : listeners) {
                try {
                    listener.onP2PWifiConnected();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

}
