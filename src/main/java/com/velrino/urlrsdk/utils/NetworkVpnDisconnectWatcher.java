/*
 * Detects the VPN going down by two routes: a default-network callback whose onLost rechecks VPN
 * state, and a runnable that polls VPN state through MonitorScheduler. When either finds no VPN,
 * it unregisters both and posts one delayed broadcast of the enterprise VPN disconnected action on
 * the main thread. The watching flag makes register and unregister do nothing when repeated, and
 * notifyPending is never cleared in this class, so an instance broadcasts at most once.
 */
package com.velrino.urlrsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import com.velrino.urlrsdk.UrlReputationSdk;

public class NetworkVpnDisconnectWatcher extends ConnectivityManager.NetworkCallback implements NetworkStateListener {

    /**
     * Shared by all instances; the broadcast always runs on the main thread, whichever thread
     * detected the loss.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MonitorScheduler monitor;

    public NetworkVpnDisconnectWatcher() {
        monitor = new MonitorScheduler();
    }

    private static void broadcastVpnDisconnected(Context context) {
        context.sendBroadcast(new Intent(UrlReputationSdk.getACTION_ENTERPRISE_VPN_DISCONNECTED(context)));
    }

    /**
     * Unregistering first stops further polls and callbacks; getAndSet lets only the first caller
     * post, even if onLost and a poll both see the VPN down.
     */
    private synchronized void notifyDisconnectedDelayed (Context context) {
        unregister(context);
        if (!monitor.notifyPending.getAndSet(true)) {
            // post the disconnect broadcast only once, after a delay
            mainHandler.postDelayed(()->broadcastVpnDisconnected(context), OtherVPNDisconnectWatcher.RETRY_DELAY_MS);
        }
    }

    /**
     * The first check runs CHECK_INTERVAL_MS after register, and later checks run every
     * RETRY_DELAY_MS while the VPN stays up.
     */
    private final Runnable watchRunnable = new Runnable() {
        @Override
        public void run() {
            Context context = UrlReputationSdk.getContext();
            if (!ConnectivityUtils.isVpnConnected(context)) {
                notifyDisconnectedDelayed(context);
            } else {
                // VPN is still up, schedule the next check
                monitor.schedule(watchRunnable, OtherVPNDisconnectWatcher.RETRY_DELAY_MS);
            }
        }
    };

    @Override public synchronized void unregister(Context context) {
        // A call when not registered does nothing, so a second unregister is harmless.
        if (!monitor.watching.get()) {
            return;
        }

        monitor.cancelScheduled();
        try {
            NetworkCapabilityUtils.getConnectivityManager(context).unregisterNetworkCallback(this);
        } catch (Throwable e) {
            UrlReputationSdk.LogE("OtherVPNDisconnectWatcher29", "stopWatchingNetwork: "+e);
        }
        // The flag is cleared even if unregisterNetworkCallback threw.
        monitor.watching.set(false);
        UrlReputationSdk.LogV("OtherVPNDisconnectWatcher29", "unregistered");
    }

    @Override public synchronized void register(Context context) {
        // The flag is claimed before registering; if registration throws, it stays set and polling
        // is still scheduled, so the VPN is still checked.
        if (monitor.watching.getAndSet(true)) {
            // already watching
            return;
        }
        try {
            NetworkCapabilityUtils.getConnectivityManager(context).registerDefaultNetworkCallback(this);
        } catch (Throwable e) {
            UrlReputationSdk.LogE("OtherVPNDisconnectWatcher29", "startWatchNetwork: "+e);
        }
        monitor.schedule(watchRunnable, OtherVPNDisconnectWatcher.CHECK_INTERVAL_MS);
        UrlReputationSdk.LogV("OtherVPNDisconnectWatcher29", "registered");
    }

    /**
     * Losing the default network does not by itself mean the VPN dropped, so VPN state is
     * rechecked before notifying.
     */
    @Override public void onLost(Network network) {
        UrlReputationSdk.LogD("OtherVPNDisconnectWatcher29", "onLost "+network);

        Context context = UrlReputationSdk.getContext();
        if (ConnectivityUtils.isVpnConnected(context)) {
            return;
        }

        notifyDisconnectedDelayed(context);
    }
}
