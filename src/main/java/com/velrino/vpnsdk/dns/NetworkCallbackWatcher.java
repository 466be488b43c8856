/*
 * Tracks the device's active cellular or Wi-Fi network on API 28 and later through a
 * ConnectivityManager callback and reports changes to a NetworkListenerSet. Capability, link and
 * loss events are debounced onto a Handler. checkNewNetwork then accepts a network only if it is
 * the system's active network and differs from lastNetwork. Accepted networks go to listeners,
 * DnsResponder and LogController's broadcast addresses, and a captive-portal probe is scheduled
 * when the network is Wi-Fi. lastNetwork is the shared state that suppresses repeat events. onLost
 * resets it and sets DnsResponder's network to 0. startWatching seeds that state from the current
 * active network before registering the callback once.
 */
package com.velrino.vpnsdk.dns;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.utils.CaptivePortalChecker;
import com.velrino.urlrsdk.utils.NetworkCapabilityUtils;
import com.velrino.urlrsdk.utils.ConnectivityUtils;
import com.velrino.vpnsdk.log.LogController;
import com.velrino.vpnsdk.utils.ThreadUtils;

import java.net.Inet4Address;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network4.NetworkStateListener;

@TargetApi(Build.VERSION_CODES.P)
public class NetworkCallbackWatcher extends ConnectivityManager.NetworkCallback implements NetworkWatcher {
    private static final String TAG = "ConnectivityReceiver29";
    /**
     * Every listener notification goes through this set, which catches each listener's exceptions.
     */
    private final NetworkListenerSet sListeners = new NetworkListenerSet();
    private final NetworkRequest.Builder builder;
    /**
     * Read and written only inside the synchronized startWatching and stopWatching, so the
     * callback is never registered twice.
     */
    private boolean sNetworkCallbackRegistered = false;
    /**
     * Base delay for non-urgent debounced work is 5000 ms. It is halved to 2500 ms when an earlier
     * debounced message is still pending.
     */
    private static final long debounceDelayMs = TimeUnit.SECONDS.toMillis(5);
    /**
     * Volatile because it is written both on the callback thread (onLost) and in work run by the
     * handler. Equality with an incoming network means no change.
     */
    private volatile Network lastNetwork = null;
    /**
     * new Handler() binds to the looper of the thread that runs the constructor, so debounced work
     * runs on that thread.
     */
    private final Handler handler;

    /**
     * Only Wi-Fi networks are probed, and the probe runs 500 ms later.
     */
    private void scheduleCaptivePortalCheck(final Network network, final LinkProperties linkProperties) {
        boolean isWiFiNetwork = NetworkCapabilityUtils.isWifiNetwork(network);
        if (!isWiFiNetwork) {
            return;
        }
        ThreadUtils.scheduleDelayed(this::checkForCaptivePortal, 500);
    }

    /**
     * Every debounced message uses what=1234. If one is still pending, all callbacks and messages
     * on the handler are removed so only the newest event survives, and its delay is halved. For
     * example, a second event 1 s after the first cancels the first and runs 2500 ms later instead
     * of 5000. Urgent messages are sent with no delay but still cancel pending ones.
     */
    private synchronized void postDebounced(Runnable r, boolean urgent) {
        Message message = Message.obtain(handler, r);
        message.what = 1234;
        long delay = debounceDelayMs;
        if (handler.hasMessages(1234)) {
            handler.removeCallbacksAndMessages(null);
            delay /= 2;
        }
        if (urgent) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Seeds lastNetwork from the system's active network, treating missing link properties as not
     * connected. If the active network is already lastNetwork, only the captive-portal probe is
     * rescheduled. Otherwise the network is logged, stored and applied without notifying
     * listeners.
     */
    private void initActiveNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = NetworkCapabilityUtils.getConnectivityManager(context);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                UrlReputationSdk.LogW(TAG, "initActiveNetwork: activeNetwork == null");
                return;
            }
            LinkProperties linkProperties = NetworkCapabilityUtils.getLinkProperties(activeNetwork);
            if (linkProperties == null) {
                UrlReputationSdk.LogW(TAG, "initActiveNetwork: activeNetwork not connected");
                return;
            }
            if (lastNetwork != null && lastNetwork.equals(activeNetwork)) {
                scheduleCaptivePortalCheck(lastNetwork, linkProperties);
                return;
            }
            NetworkCapabilityUtils.logNetworkState(TAG, "initActiveNetwork", activeNetwork, linkProperties, null);
            lastNetwork = activeNetwork;
            applyActiveNetwork(activeNetwork, linkProperties);
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Only a suspected portal reaches listeners; no portal and a failed probe are only logged.
     */
    private void checkForCaptivePortal() {
        CaptivePortalChecker.Result portalStatus = CaptivePortalChecker.check();
        switch (portalStatus) {
            case CaptivePortalSuspected:
                UrlReputationSdk.LogD(TAG, "checkForCaptivePortal: captive portal suspected");
                sListeners.notifyCaptivePortal();
                break;
            case NoCaptivePortal:
                UrlReputationSdk.LogD(TAG, "checkForCaptivePortal: no captive portal detected");
                break;
            case ConnectionFailed:
                UrlReputationSdk.LogD(TAG, "checkForCaptivePortal: connection failed");
                break;
        }
    }

    /**
     * Listeners receive the DNS servers taken from this network's link properties. If any
     * listener's onNetworkChange returns true, the callback is unregistered and the network is not
     * applied to DnsResponder, although lastNetwork stays set.
     */
    private void dispatchNetworkChange(Network network, LinkProperties linkProperties, NetworkCapabilities networkCapabilities) {
        Context context = UrlReputationSdk.getContext();
        boolean p2pDnsChanged = sListeners.notifyNetworkChange(context, ConnectivityUtils.getDnsServersFromProperties(network, linkProperties, true));
        if (p2pDnsChanged) {
            stopWatching(context);
        }else {
            applyActiveNetwork(network, linkProperties);
        }
    }

    /**
     * Synchronized so that clearing lastNetwork, notifying listeners and resetting DnsResponder to
     * 0 happen as one step. The log text shows whether a network had been tracked.
     */
    private synchronized void clearNetwork(String tag, Network network) {
        boolean hadLastNetwork = lastNetwork != null;
        lastNetwork = null;
        sListeners.notifyConnectionLost();
        DnsResponder.setNetwork(0);
        UrlReputationSdk.LogD(TAG, tag + (hadLastNetwork ? ": network disconnected" : ": no network") + " " + network);
    }

    /**
     * Accepts a network only if it differs from lastNetwork and equals the current active network.
     * Events for a background network, such as cellular while Wi-Fi is active, are therefore
     * dropped. A P2P Wi-Fi network is reported to listeners but not stored, so later events for it
     * are checked again.
     */
    private void checkNewNetwork(final String tag, final Network network, final LinkProperties linkProperties, final NetworkCapabilities networkCapabilities) {
        if (lastNetwork != null && lastNetwork.equals(network)) {
            return; // no change
        }
        ConnectivityManager connectivityManager = NetworkCapabilityUtils.getConnectivityManager(null);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            UrlReputationSdk.LogW(TAG, tag + ": activeNetwork == null");
            return;
        }
        if (!activeNetwork.equals(network)) {
            return;
        }

        if (NetworkCapabilityUtils.isP2PWifiNetwork(network)) {
            String message = "newNetworkCheck: P2P connection detected";
            UrlReputationSdk.LogW(TAG, message);
            sListeners.notifyP2PWifiConnected();
            return;
        }

        NetworkCapabilityUtils.logNetworkState(TAG,
                tag + (lastNetwork == null ? ": new network" : ": changed network"),
                network,
                linkProperties,
                networkCapabilities);

        // Stored before listeners run, so later events for this network count as no change even if
        // dispatch stops watching.
        lastNetwork = network;
        dispatchNetworkChange(network, linkProperties, networkCapabilities);
    }

    /**
     * Returns true when any link address is IPv4. A null or throwing LinkProperties gives false.
     * The result decides whether a capability or link event is posted urgently.
     */
    private boolean hasIpv4Address(LinkProperties linkProperties) {
        try {
            List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
            for (LinkAddress linkAddress : linkAddresses) {
                if (linkAddress.getAddress() instanceof Inet4Address) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            UrlReputationSdk.LogW(TAG, "sendImmediately: " + t.toString());
            return false;
        }
    }

    /**
     * The request matches cellular and Wi-Fi transports, and the first listener is added here.
     */
    public NetworkCallbackWatcher(NetworkStateListener listener) {
        handler = new Handler();
        builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        addListener(listener);
    }

    /**
     * Refreshes LogController's broadcast IPs, clearing them when none are found. It then points
     * DnsResponder at the network's handle and schedules the Wi-Fi captive-portal probe.
     */
    private void applyActiveNetwork(Network network, LinkProperties linkProperties) {
        int[] ips = ConnectivityUtils.getBroadcastAddresses();
        if (ips != null) {
            LogController.setBroadcastIPs(ips);
        } else {
            LogController.clearBroadcastIPs();
        }
        long networkHandle = network.getNetworkHandle();
        DnsResponder.setNetwork(networkHandle);
        scheduleCaptivePortalCheck(network, linkProperties);
    }

    @Override
    public synchronized void stopWatching(Context context) {
        if (!sNetworkCallbackRegistered) {
            return;
        }
        try {
            ConnectivityManager connectivityManager = NetworkCapabilityUtils.getConnectivityManager(context);
            connectivityManager.unregisterNetworkCallback(this);
            sNetworkCallbackRegistered = false;
            UrlReputationSdk.LogV(TAG, "unregistered");
        } catch (Throwable t) {
            UrlReputationSdk.LogE(TAG, "stopWatchingNetwork: " + t);
        }
    }

    @Override
    public synchronized void startWatching(Context context) {
        initActiveNetwork(context);
        if (sNetworkCallbackRegistered) {
            return;
        }

        try {
            ConnectivityManager connectivityManager = NetworkCapabilityUtils.getConnectivityManager(context);
            connectivityManager.registerNetworkCallback(builder.build(), this);
            sNetworkCallbackRegistered = true;
            UrlReputationSdk.LogV(TAG, "registered");
        } catch (Throwable t) {
            UrlReputationSdk.LogE(TAG, "startWatchNetwork: " + t);
        }
    }

    @Override
    public void resetNetwork() {
        // Forgetting lastNetwork makes the next event for the active network count as new, so it
        // is dispatched again.
        lastNetwork = null;
    }

    @Override
    public boolean removeListener(NetworkStateListener listener) {
        return sListeners.removeListener(listener);
    }

    @Override
    public void addListener(NetworkStateListener listener) {
        sListeners.addListener(listener);
    }

    @Override
    public void onCapabilitiesChanged(final Network network, final NetworkCapabilities networkCapabilities) {
        if (!NetworkCapabilityUtils.hasInternetCapability(networkCapabilities)) {
            return;
        }
        final LinkProperties linkProperties = NetworkCapabilityUtils.getLinkProperties(network);
        hasIpv4Address(linkProperties);
        postDebounced(new Runnable() {
            @Override
            public void run() {
                try {
                    checkNewNetwork("onCapabilitiesChanged", network, linkProperties, networkCapabilities);
                } catch (Throwable t) {
                    UrlReputationSdk.LogW(TAG, "onCapabilitiesChanged: " + t.toString());
                }
            }
        }, hasIpv4Address(linkProperties));
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties newLinkProperties) {
        final NetworkCapabilities linkCapabilities = NetworkCapabilityUtils.getNetworkCapabilities(network);
        if (!NetworkCapabilityUtils.hasInternetCapability(linkCapabilities)) {
            return;
        }
        final LinkProperties linkProperties = newLinkProperties;
        boolean valid = hasIpv4Address(linkProperties);
        postDebounced(new Runnable() {
            @Override
            public void run() {
                try {
                    checkNewNetwork("onLinkPropertiesChanged", network, linkProperties, linkCapabilities);
                } catch (Throwable t) {
                    UrlReputationSdk.LogW(TAG, "onLinkPropertiesChanged: " + t.toString());
                }
            }
        }, valid);
        // network change
    }

    @Override
    public void onLost(Network network) {
        try {
            synchronized (this) {
                if (lastNetwork != null && !lastNetwork.equals(network)) {
                    NetworkCapabilityUtils.logNetworkState(TAG, "onLost: not lastKnownNetwork", network, null, null);
                    return;
                }
                clearNetwork("onLost", network);
            }
            postDebounced(new Runnable() {
                @Override
                public void run() {
                    try {
                        ConnectivityManager connectivityManager = NetworkCapabilityUtils.getConnectivityManager(null);
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork == null) {
                            UrlReputationSdk.LogW(TAG, "onLost: activeNetwork == null");
                            return;
                        }
                        final NetworkCapabilities newNetworkCapabilities = NetworkCapabilityUtils.getNetworkCapabilities(activeNetwork);
                        if (newNetworkCapabilities == null) {
                            UrlReputationSdk.LogW(TAG, "onLost: newNetworkCapabilities == null " + String.valueOf(network));
                            return;
                        }
                        if (!NetworkCapabilityUtils.hasInternetCapability(newNetworkCapabilities)) {
                            UrlReputationSdk.LogW(TAG, "onLost: !isValidated " + String.valueOf(network));
                            return;
                        }
                        final LinkProperties newLinkProperties = NetworkCapabilityUtils.getLinkProperties(activeNetwork);
                        if (newLinkProperties == null) {
                            UrlReputationSdk.LogW(TAG, "onLost: newLinkProperties == null " + String.valueOf(network));
                            return;
                        }
                        checkNewNetwork("onLost", activeNetwork, newLinkProperties, newNetworkCapabilities);
                    } catch (Throwable t) {
                        UrlReputationSdk.LogW(TAG, "onLost: " + t.toString());
                    }
                }
            }, false);
        } catch (Throwable t) {
            UrlReputationSdk.LogW(TAG, "onLost: " + t.toString());
        }
    }
}
