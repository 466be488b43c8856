/*
 * Waits for a usable network and tells the registered listener once one appears. Two paths feed
 * checkNetwork: CONNECTIVITY_ACTION broadcasts received after register, and a polling task that
 * first runs 30 seconds after register and then every 5 seconds. A network passes when it is
 * connected or connecting and is not VPN, Bluetooth or peer-to-peer Wi-Fi; the watcher then
 * unregisters itself and posts the listener notification to the main thread. retryScheduler holds
 * the shared watching and notifyPending flags that stop repeated register calls and repeated
 * detections from acting twice.
 */
package com.velrino.urlrsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.utils.Utils;

import java.util.concurrent.TimeUnit;

public class ValidNetworkWatcher extends BroadcastReceiver implements NetworkStateListener {

    /**
     * Static, so every watcher posts its notifications to the one main-thread Looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ValidNetworkListeners listenerHolder = new ValidNetworkListeners();
    private final Runnable monitorTask = new Runnable() {
        public void run() {
            Context context = UrlReputationSdk.getContext();
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (checkNetwork(context, "wifiMonitor", networkInfo)) {
                    return;
                }
            } catch (Throwable e) {

                // An exception logs a warning and returns without rescheduling, so polling ends
                // here; broadcasts still reach checkNetwork while the receiver stays registered.
                UrlReputationSdk.LogW("ValidNetworkWatcher", "wifiMonitor: " + e.toString());
                return;
            }
            // no valid network yet, check again in 5 seconds
            retryScheduler.schedule(monitorTask, TimeUnit.SECONDS.toMillis(5));
        }
    };
    private final MonitorScheduler retryScheduler = new MonitorScheduler();

    public ValidNetworkWatcher(ValidNetworkListeners.OnValidNetworkListener listener) {

        listenerHolder.addListener(listener);
    }

    private void resetRetry() {

        listenerHolder.notifyListeners();
    }

    /**
     * Synchronized together with register and unregister, so broadcast and polling checks cannot
     * interleave and the nested unregister call reenters the same monitor.
     */
    private synchronized boolean checkNetwork(Context context, String flag, NetworkInfo networkInfo) {

        if (networkInfo == null) {
            return false;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_VPN ||
                networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {

            return false;
        }

        if (networkInfo.isConnectedOrConnecting()) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {

                UrlReputationSdk.LogW("ValidNetworkWatcher", "onReceive: failed to get ConnectivityManager");
                return false;
            }
            if (Utils.isP2PWifiConnection(cm, networkInfo)) {

                return false;
            }
            UrlReputationSdk.LogD("ValidNetworkWatcher", flag + ": valid network detected");

            // Unregistering before notifying cancels further polling and broadcasts first.
            unregister(UrlReputationSdk.getContext());
            // Only the caller that finds notifyPending clear posts the notification; the 500 ms
            // delay runs it later on the main thread.
            if (!retryScheduler.notifyPending.getAndSet(true)) {
                mainHandler.postDelayed(() -> resetRetry(), 500L);
            }
            return true;
        }

        return false;
    }

    @Override
    public synchronized void unregister(Context context) {
        // The early return makes unregister harmless when not watching, and errors from
        // unregisterReceiver are ignored.
        if (!retryScheduler.watching.get()) {
            return;
        }

        retryScheduler.cancelScheduled();
        try {
            context.unregisterReceiver(this);
        } catch (Throwable ignored) {
        }

        retryScheduler.watching.set(false);
        UrlReputationSdk.LogV("ValidNetworkWatcher", "unregistered");
    }

    @Override
    public synchronized void register(Context context) {
        // getAndSet makes a second register a no-op while already watching.
        if (retryScheduler.watching.getAndSet(true)) {
            return;
        }

        try {
            context.registerReceiver(this,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Throwable ignored) {
        }

        retryScheduler.schedule(monitorTask, TimeUnit.SECONDS.toMillis(30));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        UrlReputationSdk.LogD("ValidNetworkWatcher", "got: " + Utils.bundle2String(intent.getExtras()));
        // Uses the NetworkInfo carried in the broadcast rather than querying the active network as
        // the polling task does.
        checkNetwork(context, "onReceive", (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO));
    }
}
