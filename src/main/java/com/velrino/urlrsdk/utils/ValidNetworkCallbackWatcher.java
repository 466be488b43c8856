/*
 * Waits for a usable default network, then tells its listeners. register adds this object as the
 * default network callback and schedules a poll after 30 seconds that then repeats every 5
 * seconds. Each callback and poll runs checkNetwork, which accepts any active network that is not
 * peer-to-peer Wi-Fi. On acceptance it unregisters, which cancels the poll, and posts the
 * notification to the main thread 500 ms later, guarded by the scheduler's notifyPending flag. The
 * watching flag makes register and unregister idempotent, and the instance lock serialises them
 * with the checks.
 */
package com.velrino.urlrsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.util.concurrent.TimeUnit;

public class ValidNetworkCallbackWatcher extends ConnectivityManager.NetworkCallback implements NetworkStateListener {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final ValidNetworkListeners listeners = new ValidNetworkListeners();
    private final MonitorScheduler scheduler = new MonitorScheduler();
    private final Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            UrlReputationSdk.getContext();
            // Stops polling once a valid network is found; otherwise checks again in 5 seconds.
            if (checkNetwork("wifiMonitor")) {
                return;
            }
            scheduler.schedule(monitorTask, TimeUnit.SECONDS.toMillis(5));
        }
    };

    public ValidNetworkCallbackWatcher(final ValidNetworkListeners.OnValidNetworkListener listener) {
        this.listeners.addListener(listener);
    }

    private void notifyValidNetwork() {
        this.listeners.notifyListeners();
    }

    /**
     * Returns true only after reporting a detection; no active network or a P2P Wi-Fi one returns
     * false and leaves watching on.
     */
    private synchronized boolean checkNetwork(final String reason) {
        final Network network = NetworkCapabilityUtils.getConnectivityManager(null).getActiveNetwork();
        if (network == null) {
            return false;
        }
        if (NetworkCapabilityUtils.isP2PWifiNetwork(network)) {
            return false;
        }
        NetworkCapabilityUtils.logNetworkState("ValidNetworkWatcher29", reason, network, null, null);
        onValidNetworkDetected(UrlReputationSdk.getContext(), reason);
        return true;
    }

    private synchronized void onValidNetworkDetected(final Context context, final String reason) {
        UrlReputationSdk.LogD("ValidNetworkWatcher29", reason + ": valid network detected");
        unregister(context);
        // Only the detection that flips notifyPending to true posts; later detections while it
        // stays set post nothing.
        if (!scheduler.notifyPending.getAndSet(true)) {
            handler.postDelayed(() -> notifyValidNetwork(), 500);
        }
    }

    @Override
    public synchronized void unregister(final Context context) {
        // Nothing to undo when not watching; watching is cleared even if unregistering the
        // callback throws.
        if (!scheduler.watching.get()) {
            return;
        }
        scheduler.cancelScheduled();
        try {
            NetworkCapabilityUtils.getConnectivityManager(context).unregisterNetworkCallback(this);
        } catch (final Throwable t) {
            UrlReputationSdk.LogE("ValidNetworkWatcher29", "stopWatchingNetwork: " + t);
        }
        scheduler.watching.set(false);
        UrlReputationSdk.LogV("ValidNetworkWatcher29", "unregistered");
    }

    @Override
    public synchronized void register(final Context context) {
        // getAndSet makes a second register a no-op; watching is set and the poll is scheduled
        // even if registration throws, so polling still covers that case.
        if (scheduler.watching.getAndSet(true)) {
            return;
        }
        try {
            NetworkCapabilityUtils.getConnectivityManager(context).registerDefaultNetworkCallback(this);
        } catch (final Throwable t) {
            UrlReputationSdk.LogE("ValidNetworkWatcher29", "startWatchNetwork: " + t);
        }
        scheduler.schedule(monitorTask, TimeUnit.SECONDS.toMillis(30));
        UrlReputationSdk.LogV("ValidNetworkWatcher29","registered");
    }

    @Override
    public void onCapabilitiesChanged(final Network network, final NetworkCapabilities networkCapabilities) {
        try {
            checkNetwork("onCapabilitiesChanged");
        } catch (final Throwable t) {
            UrlReputationSdk.LogW("ValidNetworkWatcher29", "onCapabilitiesChanged: " + t.toString());
        }
    }

    @Override
    public void onLinkPropertiesChanged(final Network network, final LinkProperties linkProperties) {
        try {
            checkNetwork("onLinkPropertiesChanged");
        } catch (final Throwable t) {
            UrlReputationSdk.LogW("ValidNetworkWatcher29", "onLinkPropertiesChanged: " + t.toString());
        }
    }

    @Override
    public void onLost(final Network network) {
        try {
            // A lost network may already have a replacement, so it is checked like any other
            // change.
            checkNetwork("onLost");
        } catch (final Throwable t) {
            UrlReputationSdk.LogW("ValidNetworkWatcher29", "onLost: " + t.toString());
        }
    }
}
