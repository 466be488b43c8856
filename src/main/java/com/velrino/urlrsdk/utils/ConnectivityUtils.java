/*
 * Static helpers that read the Android network state for the SDK: which IP versions the active
 * network can use, its DNS servers and NAT64 prefix, IPv4 broadcast addresses, operator and Wi-Fi
 * names, and whether a VPN or always-on VPN is in place. Nothing is cached between calls, so each
 * method queries ConnectivityManager, NetworkInterface, PackageManager or secure settings again.
 * getIpVersionSupport filters IPv6 addresses through isUsableAddress, and getNat64Prefix falls
 * back on getDnsServers, which hands its parsing to getDnsServersFromProperties. Many methods
 * catch Throwable and return false, null, -1 or an empty list instead of throwing.
 */
package com.velrino.urlrsdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.VpnService;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.system.OsConstants;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.dns.DnsResponder;
import com.velrino.vpnsdk.utils.Utils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class ConnectivityUtils {

    /**
     * Returns (IPv4 usable, IPv6 usable) for the active network. Each family needs an address of
     * that family, a default route of that family and a positive DnsResponder check for the
     * network handle. DNS server families are gathered only for the log line and do not change the
     * result. For example, a global IPv6 address, a ::/0 route, only link-local IPv4 and a passing
     * IPv6 DNS check give (false, true).
     */
    @TargetApi(21)
    public static Pair<Boolean, Boolean> getIpVersionSupport() {
        try {
            LinkProperties lp = null;
            ConnectivityManager cm = (ConnectivityManager) UrlReputationSdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Stays 0 below API 23 or when the lookup throws, and is passed to DnsResponder
            // unchanged.
            long id = 0;
            // A failure here is swallowed so that lp stays null and the method returns (false,
            // false) with a warning instead of reaching the outer catch.
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    Network activeNetwork = cm.getActiveNetwork();
                    lp = cm.getLinkProperties(activeNetwork);
                    id = activeNetwork.getNetworkHandle();
                } else {
                    // Below API 23 there is no getActiveNetwork, so a Network is derived from the
                    // active NetworkInfo through the Utils helper.
                    lp = cm.getLinkProperties(Utils.getNetworkFromNetworkInfo(cm, cm.getActiveNetworkInfo()));
                }
            } catch (Throwable e){
            }

            if (lp == null) {
                UrlReputationSdk.LogW("checkIPVersions", "No link properties?");
                return new Pair<>(false, false);
            }

            boolean linkAddr6 = false;
            boolean linkAddr4 = false;
            for (LinkAddress lla : lp.getLinkAddresses()) {
                InetAddress addr = lla.getAddress();
                // An IPv6 address counts only if isUsableAddress accepts it, while any IPv4
                // address counts, so a link-local IPv6 address alone leaves linkAddr6 false.
                if (addr instanceof Inet6Address) {
                    // exclude link-local and unique-local addresses
                    if (isUsableAddress(lla)) {
                        linkAddr6 = true;
                    }
                } else if (addr instanceof Inet4Address) {
                    linkAddr4 = true;
                }
            }

            boolean defRoute6 = false;
            boolean defRoute4 = false;
            for (RouteInfo ri : lp.getRoutes()) {
                if (ri.isDefaultRoute()) {
                    InetAddress addr = ri.getDestination().getAddress();
                    if (addr instanceof Inet6Address) {
                        defRoute6 = true;
                    } else if (addr instanceof Inet4Address) {
                        defRoute4 = true;
                    }
                }
            }

            boolean dns6 = false;
            boolean dns4 = false;
            for (InetAddress addr : lp.getDnsServers()) {
                if (addr instanceof Inet6Address) {
                    dns6 = true;
                } else if (addr instanceof Inet4Address) {
                    dns4 = true;
                }
            }

            Pair<Boolean, Boolean> res = new Pair<>(
                    linkAddr4 && defRoute4 && DnsResponder.isIPv4Available(id),
                    linkAddr6 && defRoute6 && DnsResponder.isIPv6Available(id));
            UrlReputationSdk.LogD("checkIPVersions", lp.getInterfaceName() + " isIPv4Available:"+res.first+"(addr "+linkAddr4+" defroute "+defRoute4+" dns "+dns4+") isIPv6Available:"+res.second+"(addr "+linkAddr6+" defroute "+defRoute6+" dns "+dns6+")");
            return res;
        } catch (Throwable e) {
            UrlReputationSdk.LogE("checkIPVersions", e.toString());
            return new Pair<>(false, false);
        }
    }

    /**
     * Returns the package name stored in the always-on VPN secure setting, or null when it is
     * unset or the read fails; callers treat null and empty the same way.
     */
    private static String getAlwaysOnVpnApp(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), "always_on_vpn_app");
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Collects the IPv4 broadcast address of each address on up, non-loopback interfaces, skipping
     * link-local and loopback addresses. A failure partway keeps the values already gathered, and
     * an empty result becomes null rather than an empty array.
     */
    public static int[] getBroadcastAddresses() {
        List<Integer> res = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> ifi = NetworkInterface.getNetworkInterfaces();
            while (ifi.hasMoreElements()) {
                NetworkInterface ni = ifi.nextElement();
                if (!ni.isLoopback() && ni.isUp()) {
                    String name = ni.getName();
                    // The match is by substring, so names such as tun0 or ppp1 are skipped, and so
                    // is any other name containing those letters.
                    if (!TextUtils.isEmpty(name) && (name.contains("tun") || name.contains("ppp") || name.contains("pptp"))) {
                        // exclude point-to-point interfaces from broadcast addresses
                        continue;
                    }
                    for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                        InetAddress addr = ia.getAddress();
                        if (addr == null || addr.isLinkLocalAddress() || addr.isLoopbackAddress()) {
                            continue;
                        }
                        InetAddress ba = ia.getBroadcast();
                        if (ba != null && (ba instanceof Inet4Address)) {
                            // Despite the variable name, this holds the broadcast address; the
                            // long is narrowed to int, keeping its low 32 bits.
                            int mask = (int) IpUtils.ipv4ToLong(ba.getHostAddress());
                            res.add(mask);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            UrlReputationSdk.LogE("getBroadcastAddresses", e.toString());
        }

        if (res.isEmpty()) {
            return null;
        }

        int[] ret = new int[res.size()];
        int index = 0;
        for (Integer item : res) {
            ret[index++] = item;
        }
        return ret;
    }

    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only one leading and one trailing double quote are removed, so "Carrier" in quotes
            // becomes Carrier; a missing telephony service or null name ends in the catch and
            // yields null.
            return tm.getNetworkOperatorName().replaceAll("^\"|\"$", ""); // operator name can be in quotes
        } catch (Throwable e) {
            return null;
        }
    }

    // addScopeId = true appends "/<network handle>" to each DNS address
    @TargetApi(21)
    public static Pair<List<String>, Boolean> getDnsServers(Context context, boolean addScopeId) {
        // Picks the active network by API level and delegates; on any failure it returns an empty
        // list with private DNS reported as false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network nw;
            if (Build.VERSION.SDK_INT >= 23) {
                nw = cm.getActiveNetwork();
            } else {
                nw = Utils.getNetworkFromNetworkInfo(cm, cm.getActiveNetworkInfo());
            }
            LinkProperties lp = cm.getLinkProperties(nw);
            return getDnsServersFromProperties(nw, lp, addScopeId);
        } catch (Throwable e) {
            UrlReputationSdk.LogE("getDnsServers", e.toString());
            return new Pair<>(new ArrayList<>(), false);
        }
    }

    // addScopeId = true appends "/<network handle>" to each DNS address
    @TargetApi(21)
    public static Pair<List<String>, Boolean> getDnsServersFromProperties(Network nw, LinkProperties lp,
                                                                          boolean addScopeId) {
        // Returns the DNS servers of lp as strings in their listed order, without duplicates, plus
        // whether private DNS is active (API 28 and up only). With handle 100 and addScopeId set,
        // fe80::1%wlan0 becomes fe80::1/100; with handle 0, as below API 23 or after a failed
        // lookup, no suffix is added.
        List<String> res = new ArrayList<>();
        long id = 0;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                id = nw.getNetworkHandle();
            }
        } catch (Throwable e){
        }
        boolean privateDnsActive = false;
        // A null lp throws inside this try, so the result is an empty list and false; a failure
        // midway keeps the entries already added.
        try {
            if (Build.VERSION.SDK_INT >= 28 && lp.isPrivateDnsActive()) {
                privateDnsActive = true;
            }
            List<InetAddress> servers = lp.getDnsServers();
            UrlReputationSdk.LogD("DnsInfo", String.format(Locale.US, "id = %d iface = %s, dns = %s", id, lp.getInterfaceName(), servers));
            for (InetAddress addr : servers) {
                String item = addr.getHostAddress();
                // Strip scope identifier from the hostname: fe80::6e2a:8aff:fea3:39c9%wlan0 becomes fe80::6e2a:8aff:fea3:39c9
                int scopeIndex = item.indexOf('%');
                if (scopeIndex > 0) {
                    item = item.substring(0, scopeIndex);
                }
                if (addScopeId && id != 0) {
                    item += "/"+id;
                }
                // After the scope is stripped, the same address reported for two scopes would look
                // identical, so only the first is kept.
                if (!res.contains(item)) {
                    res.add(item);
                }
            }
        } catch (Throwable e) {
            UrlReputationSdk.LogE("getDnsServers", e.toString());
        }
        return new Pair<>(res, privateDnsActive);
    }

    /**
     * Returns null when there is no active network; a missing ConnectivityManager is not guarded
     * here.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Only IPv6-only networks (isIPv6 true, isIPv4 false) get a prefix; otherwise the result is
     * null. The order is the system NAT64 prefix on API 30 and up, then DnsResponder's lookup
     * against the DNS servers, then the well-known prefix.
     */
    @TargetApi(21)
    public static String getNat64Prefix(Context context, boolean isIPv4, boolean isIPv6) {
        if (!isIPv6 || isIPv4) {
            UrlReputationSdk.LogI("NAT64", "NOT USING");
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
                IpPrefix pfix = lp.getNat64Prefix();
                if (pfix != null) {
                    // Formatted as address/length, for example 64:ff9b::/96.
                    String res = pfix.getAddress().getHostAddress() + "/" + pfix.getPrefixLength();
                    UrlReputationSdk.LogI("NAT64", "Java: <" + res + ">");
                    return res;
                }
            } catch (Throwable e){
                UrlReputationSdk.LogE("getNAT64", e.toString());
            }
        }

        // Scope ids are left off so the native lookup receives bare server addresses.
        List<String> dnslist = getDnsServers(context, false).first;
        String prefix = DnsResponder.getNAT64(dnslist.toArray(new String[0]));
        if (!TextUtils.isEmpty(prefix)) {
            UrlReputationSdk.LogI("NAT64", "Native: <" + prefix + ">");
            return prefix;
        } else {
            prefix = "64:ff9b::/96"; // use well-known prefix
            UrlReputationSdk.LogI("NAT64", "Use well-known: <" + prefix + ">");
            return prefix;
        }
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant for a connected active network, or -1 when
     * there is none or it is not connected; isConnected relies on this -1.
     */
    public static int getActiveNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if ((networkInfo != null) && networkInfo.isConnected()) {
            return networkInfo.getType();
        } else {
            return -1;
        }
    }

    /**
     * Lists (uid, package name) for each installed app other than this one that has a service
     * answering the VpnService interface intent. This makes one PackageManager query per installed
     * app, and failures are not caught.
     */
    public static List<Pair<Integer, String>> getVpnServicePackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        String thisPackage = context.getPackageName();
        List<Pair<Integer, String>> vpnApps = new ArrayList<>();

        for (ApplicationInfo app : installedApps) {
            if (thisPackage.equals(app.packageName)) {
                continue;
            }
            Intent serviceIntent = new Intent(VpnService.SERVICE_INTERFACE);
            serviceIntent.setPackage(app.packageName);

            List<ResolveInfo> resolveInfos = pm.queryIntentServices(serviceIntent, 0);
            // An app with several matching services is still added once, because the check is on
            // the list being non-empty.
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                vpnApps.add(new Pair<>(app.uid, app.packageName));
            }
        }

        return vpnApps;
    }

    public static boolean isAlwaysOnVpnLockdown(Context context) {
        try {
            // A missing setting falls back to 0, so lockdown is reported only when the value is
            // exactly 1.
            return Settings.Secure.getInt(context.getContentResolver(), "always_on_vpn_lockdown", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the SSID without its enclosing quotes only when Wi-Fi is enabled and the supplicant
     * state maps to CONNECTED or OBTAINING_IPADDR; otherwise, or on any failure, null.
     */
    public static String getWifiSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm.isWifiEnabled()) {
                WifiInfo winfo = wm.getConnectionInfo();
                if (winfo != null) {
                    NetworkInfo.DetailedState detailed = WifiInfo.getDetailedStateOf(winfo.getSupplicantState());
                    if (detailed == NetworkInfo.DetailedState.CONNECTED || detailed == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        String ssid = winfo.getSSID();
                        // strip enclosing quotes
                        return ssid.replaceAll("^\"|\"$", "");
                    }
                }
            }
        } catch (Throwable e){
        }
        return null;
    }

    /**
     * Uses the SDK-wide context and returns false below API 28 or at any missing step (manager,
     * active network, link properties), without catching exceptions.
     */
    public static boolean isPrivateDnsActive() {
        if (Build.VERSION.SDK_INT < 28) return false;
        Context context = UrlReputationSdk.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;
        LinkProperties lp = cm.getLinkProperties(activeNetwork);
        if (lp == null) return false;
        return lp.isPrivateDnsActive();
    }

    public static boolean isConnected(Context context) {
        return getActiveNetworkType(context) != -1;
    }

    @TargetApi(21)
    static public boolean isUsableAddress(LinkAddress l) {
        // Exclude ULAs and non-global addresses

        int flags = l.getFlags();
        // Accepts an address with global scope that is not unique-local, has not failed duplicate
        // detection, is not deprecated, and is either not tentative or tentative but optimistic. A
        // global address still under duplicate detection without the optimistic flag is rejected.
        return (l.getScope() == OsConstants.RT_SCOPE_UNIVERSE &&
                !isUniqueLocalAddress(l.getAddress()) &&
                (flags & (OsConstants.IFA_F_DADFAILED | OsConstants.IFA_F_DEPRECATED)) == 0 &&
                ((flags & OsConstants.IFA_F_TENTATIVE) == 0
                        || (flags & OsConstants.IFA_F_OPTIMISTIC) != 0));
    }

    @TargetApi(21)
    private static boolean isUniqueLocalAddress(InetAddress address) {
        // Masking the first byte with 0xfe matches fc00::/7, so for fd12:: the byte 0xfd gives
        // 0xfc and the address counts as unique-local; IPv4 addresses always give false.
        return address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc;
    }

    public static boolean isAlwaysOnVpnOwnedByThisApp(Context context) {
        String alwaysOnVpnApp = getAlwaysOnVpnApp(context);
        // True only when the setting names this package.
        if (TextUtils.isEmpty(alwaysOnVpnApp)) return false;
        return alwaysOnVpnApp.equals(context.getPackageName());
    }

    public static boolean isAlwaysOnVpnOwnedByOtherApp(Context context) {
        String alwaysOnVpnApp = getAlwaysOnVpnApp(context);
        // True only when the setting is set and names another package, so with no always-on app
        // both owner checks return false.
        if (TextUtils.isEmpty(alwaysOnVpnApp)) return false;
        return !alwaysOnVpnApp.equals(context.getPackageName());
    }

    /**
     * Reports a VPN if the active network is of VPN type; else, on API 21 and up, if any up
     * interface name contains tun, ppp or pptp, or else if the VPN NetworkInfo is connected or
     * connecting; below API 21 it scans all NetworkInfo entries for a connected VPN.
     */
    public static boolean isVpnConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                return true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Check all network interfaces for a tunnel interface that is up.
                try {
                    List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

                    for (NetworkInterface intf : networkInterfaces) {
                        if (intf.isUp()) {
                            String name = intf.getName();
                            if (!TextUtils.isEmpty(name) && (name.contains("tun") || name.contains("ppp") || name.contains("pptp"))) {
                                return true;
                            }
                        }
                    }
                } catch (Throwable e) {
                    UrlReputationSdk.LogW("isVPNConnected", e.toString());
                }
                // Fall back to the VPN network info status
                try {
                    NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                    // A null NetworkInfo falls through to the final false.
                    if (ni != null) return ni.isConnectedOrConnecting();
                } catch (Throwable e) {
                    UrlReputationSdk.LogW("isVPNConnected", e.toString());
                }
            } else {
                for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                    if (ni.isConnectedOrConnecting() && ni.getType() == ConnectivityManager.TYPE_VPN)
                        return true;
                }
            }

            return false;
        } catch (Throwable e) {
            UrlReputationSdk.LogW("isVPNConnected", e.toString());
        }
        return false;
    }
}
