/*
 * Looks up Android connectivity, telephony and Wi-Fi system services through the SDK context and
 * answers questions about a given Network. Most helpers catch every Throwable and return null or
 * false, so callers see a missing answer instead of an exception. logNetworkState gathers DNS
 * family availability, link properties, capabilities and Wi-Fi and cellular signal into one debug
 * log line.
 */
package com.velrino.urlrsdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.dns.DnsResponder;
import com.velrino.vpnsdk.utils.Utils;

@TargetApi(Build.VERSION_CODES.O)
public class NetworkCapabilityUtils {

    public static NetworkCapabilities getNetworkCapabilities(Network net) {

        try {
            return getConnectivityManager(null).getNetworkCapabilities(net);

        } catch (Throwable ignored) {

        }

        return null;
    }

    /**
     * Returns the signal level tagged "(0-4)", "No cell signal" when none is reported, or the
     * exception text, so the log line always gets a value.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static String cellSignalStrength() {

        String cStrength;
        try {
            SignalStrength signalStrength = getTelephonyManager().getSignalStrength();
            if (signalStrength != null) {
                cStrength =  (signalStrength.getLevel()) + " (0-4)";

            } else {
                cStrength = "No cell signal";

            }
        } catch (Throwable e) {
            cStrength = e.toString();
        }
        return cStrength;
    }

    public static LinkProperties getLinkProperties(Network net) {

        try {
            return getConnectivityManager(null).getLinkProperties(net);

        } catch (Throwable ignored) {

        }

        return null;
    }

    /**
     * A null context falls back to UrlReputationSdk.getContext(), which the Network-based helpers
     * here rely on by passing null.
     */
    public static ConnectivityManager getConnectivityManager(Context ctx) {

        if (ctx == null)
            ctx = UrlReputationSdk.getContext();
        return (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager() {

        return (TelephonyManager) UrlReputationSdk.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WifiManager getWifiManager() {

        return (WifiManager)UrlReputationSdk.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Reports the current Wi-Fi RSSI in dBm only when the capabilities show Wi-Fi transport;
     * capabilities are looked up from net when caps is null.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static String wifiSignal(NetworkCapabilities caps, Network net) {
        try {
            if (caps == null) {
                caps = getNetworkCapabilities(net);
            }
            if (caps != null && hasWifiTransport(caps)) {
                return getWifiManager().getConnectionInfo().getRssi() + " dBm";
            }
            return "No WiFi signal";
        } catch (Throwable e) {
            return e.toString();
        }
    }

    /**
     * Checks NET_CAPABILITY_VALIDATED rather than NET_CAPABILITY_INTERNET, so a network counts
     * only once the system has validated its connectivity; null gives false.
     */
    public static boolean hasInternetCapability(NetworkCapabilities capabilities) {

        try {
            return (capabilities != null) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Throwable ignored) {

        }

        return false;
    }

    public static boolean isWifiNetwork(Network net) {

        try {
            return hasWifiTransport(getNetworkCapabilities(net));
        } catch (Throwable ignored) {

        }

        return false;
    }

    public static boolean hasWifiTransport(NetworkCapabilities nc) {

        try {
            return (nc != null) && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (Throwable ignored) {

        }

        return false;
    }

    /**
     * Wi-Fi transport is required first; the DNS-based test on the link properties is tried before
     * the WIFI_P2P capability flag.
     */
    public static boolean isP2PWifiNetwork(Network net) {

        try {
            NetworkCapabilities nc = getNetworkCapabilities(net);
            if (!hasWifiTransport(nc))
                return false;

            if (Utils.isP2PWifiDNS(getLinkProperties(net)))
                return true;

            return (nc != null) && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void logNetworkState(String TAG, String source, Network network, LinkProperties linkProps, NetworkCapabilities caps) {

        // The handle is passed as the network id to DnsResponder for its per-network IPv4 and IPv6
        // availability.
        long netId = network.getNetworkHandle();
        String dnsStrings = "IPv4:" + DnsResponder.isIPv4Available(netId) + " IPv6:" + DnsResponder.isIPv6Available(netId);

        // Values supplied by the caller are preferred; only missing ones are fetched from
        // ConnectivityManager.
        dnsStrings += " " + Utils.LinkProperties2String(linkProps != null ? linkProps : getLinkProperties(network));
        dnsStrings += " " + Utils.NetworkCapabilities2String(caps != null ? caps : getNetworkCapabilities(network));

        // wifiSignal receives the caller's caps, possibly null, and then does its own lookup.
        dnsStrings += " WiFi Signal: " + wifiSignal(caps, network);
        dnsStrings += ", Cell Signal: " + cellSignalStrength();

        UrlReputationSdk.LogD(TAG, source + ": " + network + " " + dnsStrings);
    }

}
