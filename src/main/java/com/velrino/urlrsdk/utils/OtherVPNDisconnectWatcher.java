/*
 * Watches for the VPN going down in two ways: a receiver for connectivity changes and a periodic
 * check task run through a MonitorScheduler. Both call the disconnect handler, which posts a
 * delayed disconnect broadcast on the main thread. register starts both watches and unregister
 * stops them. The scheduler's watching flag makes repeated calls to either one harmless. The
 * handler unregisters first, then checks the scheduler's notifyPending flag, so repeated
 * detections post at most one broadcast while that flag stays set.
 */
package com.velrino.urlrsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.utils.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Watches for another VPN going down and then broadcasts the enterprise VPN disconnected action.
 */
public class OtherVPNDisconnectWatcher extends BroadcastReceiver implements NetworkStateListener  {

    public static final long CHECK_INTERVAL_MS = TimeUnit.SECONDS.toMillis(30);
    public static final long RETRY_DELAY_MS    = TimeUnit.SECONDS.toMillis(5);

    private final MonitorScheduler scheduler = new MonitorScheduler();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void sendDisconnectBroadcast(Context context) {
        context.sendBroadcast(new Intent(UrlReputationSdk.getACTION_ENTERPRISE_VPN_DISCONNECTED(context)));
    }

    /**
     * Unregistering first stops further receiver callbacks and scheduled checks from running this
     * again. The broadcast goes out RETRY_DELAY_MS (5 s) later on the main looper.
     */
    private synchronized void handleDisconnect(Context context) {
        unregister(context);
        if (!scheduler.notifyPending.getAndSet(true)) {
            mainHandler.postDelayed(() -> sendDisconnectBroadcast(context), RETRY_DELAY_MS);
        }
    }

    @Override
    public synchronized void unregister(Context context) {
        if (!scheduler.watching.get()) {
            return;
        }
        scheduler.cancelScheduled();
        try {
            // Errors here, such as the receiver not being registered, are ignored so that the
            // watching flag is still cleared.
            context.unregisterReceiver(this);
        } catch (Throwable ignored) {
        }
        scheduler.watching.set(false);
        UrlReputationSdk.LogV("OtherVPNDisconnectWatcher", "unregistered");
    }

    @Override
    public synchronized void register(Context context) {
        // getAndSet makes a second register call do nothing until unregister clears the flag.
        if (scheduler.watching.getAndSet(true)) {
            return;
        }
        try {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Throwable t) {
        }
        scheduler.schedule(checkTask, CHECK_INTERVAL_MS);

        UrlReputationSdk.LogV("OtherVPNDisconnectWatcher", "registered");

    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        UrlReputationSdk.LogD("OtherVPNDisconnectWatcher", "got: " + Utils.bundle2String(intent.getExtras()));

        // Uses the SDK's context rather than the one passed to the receiver
        Context liveContext = UrlReputationSdk.getContext();
        if (!ConnectivityUtils.isVpnConnected(liveContext)) {
            handleDisconnect(liveContext);
        }
    }

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            Context liveContext = UrlReputationSdk.getContext();
            if (!ConnectivityUtils.isVpnConnected(liveContext)) {
                handleDisconnect(liveContext);
            } else {

            // While the VPN stays up, the check repeats every 5 s instead of waiting the initial
            // 30 s again.
            scheduler.schedule(checkTask, RETRY_DELAY_MS);
            }
        }
    };

}
