/*
 * Listens for connectivity broadcasts, tracks the current active network and passes changes to a
 * set of network state listeners. A new or changed connected network is recorded, and after a
 * one-second settle delay the listeners are notified. If no listener takes the change, the
 * broadcast IP list and DNS network handle are refreshed, and on WiFi a captive portal check
 * follows half a second later. A lost network notifies listeners and resets the DNS network
 * handle. startWatching() seeds the active network and registers the receiver once; stopWatching()
 * unregisters it, and it also runs when a listener claims a settled change.
 */
package com.velrino.vpnsdk.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.utils.CaptivePortalChecker;
import com.velrino.urlrsdk.utils.ConnectivityUtils;
import com.velrino.vpnsdk.log.LogController;
import com.velrino.vpnsdk.utils.ThreadUtils;
import com.velrino.vpnsdk.utils.Utils;

import java.util.concurrent.TimeUnit;

import app.network4.NetworkStateListener;

public class ConnectivityReceiver extends BroadcastReceiver implements NetworkWatcher {
    /**
     * Guarded by the class-level lock in startWatching() and stopWatching() so registering and
     * unregistering are not repeated.
     */
    private boolean registered = false;
    /**
     * Last network accepted as active and compared against new events to skip repeat work; null
     * until the first connected network or after resetNetwork().
     */
    private NetworkInfo activeNetwork = null;
    /**
     * Receives every listener callback: captive portal, P2P WiFi, connection lost and network
     * change.
     */
    private final NetworkListenerSet portalDetector = new NetworkListenerSet();

    public ConnectivityReceiver(NetworkStateListener portalDetectedCallback) {
        addListener(portalDetectedCallback);
    }

    /**
     * If network type is WIFI, start checking for CaptivePortal.
     */
    private void scheduleCaptivePortalCheck(Context context) {
        // Only WiFi is checked; this reads the stored activeNetwork, so a network must have been
        // recorded first.
        if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        // Schedule a check for the captive portal after a short delay.
        ThreadUtils.scheduleDelayed(this::checkForCaptivePortal, 500L);
    }

    /**
     * Returns false for a null or disconnected candidate so onReceive can try the next one, and
     * true otherwise, even when nothing changes.
     */
    private boolean handleNetworkChange(Context context, ConnectivityManager connectivityManager, NetworkInfo activeNetwork, boolean allNetworksAreConnected) {
        if (activeNetwork == null) {
            return false;
        }
        if (!activeNetwork.isConnectedOrConnecting()) {
            return false;
        }
        if (this.activeNetwork == null) {
            logNetwork("New active network (connected, previous == null)", connectivityManager, activeNetwork);
            this.activeNetwork = activeNetwork;
            scheduleSettleCheck(context, connectivityManager);
        } else if (!allNetworksAreConnected || !Utils.isEqualNetwork(this.activeNetwork, activeNetwork)) {
            logNetwork("New active network", connectivityManager, activeNetwork);
            this.activeNetwork = activeNetwork;
            scheduleSettleCheck(context, connectivityManager);
        } else {
            logNetwork("Same active network", connectivityManager, activeNetwork);
        }
        return true;
    }

    /**
     * Seeds state when watching starts: a connected network that differs from the stored one is
     * applied at once, without the settle delay or listener notification, while an unchanged one
     * only gets a fresh captive portal check.
     */
    private void initActiveNetwork(Context appContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            UrlReputationSdk.LogW("ConnectivityReceiver", "initActiveNetwork: failed to get ConnectivityManager");
            return;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            UrlReputationSdk.LogW("ConnectivityReceiver", "initActiveNetwork: activeNetwork == null");
            return;
        }
        if (!activeNetworkInfo.isConnectedOrConnecting()) {
            UrlReputationSdk.LogW("ConnectivityReceiver", "initActiveNetwork: activeNetwork not connected");
            return;
        }
        if (activeNetwork == null || !Utils.isEqualNetwork(activeNetwork, activeNetworkInfo)) {
            logNetwork("New active network (initActiveNetwork)", connectivityManager, activeNetworkInfo);
            activeNetwork = activeNetworkInfo;
            applyNetworkChange(appContext, connectivityManager);
        } else {
            scheduleCaptivePortalCheck(appContext);
        }
    }

    private void checkForCaptivePortal() {
        // Only a suspected portal reaches the listeners; no portal and a failed connection are
        // just logged.
        switch (CaptivePortalChecker.check()) {
            case CaptivePortalSuspected:
                UrlReputationSdk.LogD("ConnectivityReceiver", "checkForCaptivePortal: captive portal suspected");
                portalDetector.notifyCaptivePortal();
                break;
            case NoCaptivePortal:
                UrlReputationSdk.LogD("ConnectivityReceiver", "checkForCaptivePortal: no captive portal detected");
                break;
            case ConnectionFailed:
                UrlReputationSdk.LogD("ConnectivityReceiver", "checkForCaptivePortal: connection failed");
                break;
        }
    }

    /**
     * Runs one second after a change; if a listener reports true, this receiver unregisters itself
     * instead of applying the change locally.
     */
    private void afterNetworkSettled(Context context, ConnectivityManager connectivityManager) {
        if (portalDetector.notifyNetworkChange(context, null)) {
            stopWatching(context);
        } else {
            applyNetworkChange(context, connectivityManager);
        }
    }

    private static void logNetwork(String tag, ConnectivityManager connectivityManager, NetworkInfo networkInfo) {
        UrlReputationSdk.LogD("ConnectivityReceiver", tag + ": <" + Utils.getInterfaceName(connectivityManager, networkInfo) + "> " + networkInfo.toString() + " " + Utils.getNetworkCapabilities(connectivityManager, networkInfo));
    }

    private void scheduleSettleCheck(Context context, ConnectivityManager connectivityManager) {
        // Schedule a check after 1 second
        ThreadUtils.scheduleDelayed(() -> afterNetworkSettled(context, connectivityManager), TimeUnit.SECONDS.toMillis(1));
    }

    private void updateNetworkId(Context context, ConnectivityManager connectivityManager, long networkID) {
        // Below API 23 (M), the DNS network handle is never updated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Unless Utils.isMultiCellularActive reports true, the handle is forced to -1, so a
        // connection loss, which passes 0, still sends -1 in that case.
        if (!Utils.isMultiCellularActive(context, connectivityManager)) {
            UrlReputationSdk.LogD("ConnectivityReceiver", "Not multi sim");
            networkID = -1;
        } else
            UrlReputationSdk.LogD("ConnectivityReceiver", "networkID " + networkID);

        DnsResponder.setNetwork(networkID);
    }

    private void applyNetworkChange(Context context, ConnectivityManager connectivityManager) {
        int[] broadcastAddresses = ConnectivityUtils.getBroadcastAddresses();
        // A null address list clears the broadcast IPs in LogController rather than keeping the
        // old ones.
        if (broadcastAddresses != null)
            LogController.setBroadcastIPs(broadcastAddresses);
        else
            LogController.clearBroadcastIPs();
        updateNetworkId(context, connectivityManager, Utils.getNetworkID(connectivityManager, activeNetwork));

        scheduleCaptivePortalCheck(context);
    }

    @Override
    public void resetNetwork() {
        // Makes the next connected event count as a new network in handleNetworkChange() and
        // initActiveNetwork().
        activeNetwork = null;
    }

    @Override
    public boolean removeListener(NetworkStateListener networkStateListener) {
        return portalDetector.removeListener(networkStateListener);
    }

    @Override
    public void addListener(NetworkStateListener networkStateListener) {
        portalDetector.addListener(networkStateListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;
        NetworkInfo extraNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // VPN and Bluetooth network events are dropped before any state is read or changed.
        if (extraNetworkInfo != null &&
                (extraNetworkInfo.getType() == ConnectivityManager.TYPE_VPN ||
                        extraNetworkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH)) {
            UrlReputationSdk.LogD("ConnectivityReceiver", "onReceive: IGNORE " + Utils.bundle2String(intent.getExtras()));
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        UrlReputationSdk.LogD("ConnectivityReceiver", "got: " + Utils.bundle2String(intent.getExtras()) + ", WiFi Signal:" + wifiManager.getConnectionInfo().getRssi() + " dBm");
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            UrlReputationSdk.LogW("ConnectivityReceiver", "onReceive: failed to get ConnectivityManager");
            return;
        }
        // A connected P2P WiFi link is reported to listeners and ends handling, so it never
        // becomes the active network.
        if (extraNetworkInfo != null && extraNetworkInfo.isConnectedOrConnecting()) {
            // Detect a P2P WiFi connection to another device
            if (Utils.isP2PWifiConnection(connectivityManager, extraNetworkInfo)) {
                UrlReputationSdk.LogW("ConnectivityReceiver", "onReceive: P2P connection detected");
                portalDetector.notifyP2PWifiConnected();
                return;
            }
        }
        boolean allNetworksAreConnected = portalDetector.allNetworksConnected();
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The system's active network is tried first and the intent's network second; the first
        // one that is connected or connecting ends handling.
        if (handleNetworkChange(context, connectivityManager, activeNetworkInfo, allNetworksAreConnected))
            return;
        if (handleNetworkChange(context, connectivityManager, extraNetworkInfo, allNetworksAreConnected))
            return;

        if (activeNetworkInfo != null)
            UrlReputationSdk.LogV("ConnectivityReceiver", "Network disconnected: " + activeNetworkInfo);

        else
            UrlReputationSdk.LogV("ConnectivityReceiver", "no network");

        // Reached only when neither candidate is connected or connecting.
        portalDetector.notifyConnectionLost();
        updateNetworkId(context, connectivityManager, 0L);

    }

    @Override
    public void stopWatching(Context appContext) {
        synchronized (ConnectivityReceiver.class) {
            if (!registered)
                return;
            // If unregisterReceiver throws, the error is swallowed and registered stays true.
            try {
                appContext.unregisterReceiver(this);
                registered = false;
            } catch (Throwable ignored) {
            }
            UrlReputationSdk.LogV("ConnectivityReceiver", "unregistered");
        }
    }

    @Override
    public void startWatching(Context appContext) {
        // This runs before the registered check, so every call re-reads the active network even
        // when the receiver is already registered.
        initActiveNetwork(appContext);
        synchronized (ConnectivityReceiver.class) {
            if (registered)
                return;
            try {
                appContext.registerReceiver(this, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
                registered = true;
                UrlReputationSdk.LogV("ConnectivityReceiver", "registered");
            } catch (Throwable ignored) {
            }
        }
    }
}
