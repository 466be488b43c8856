/*
 * Collects static helpers for IPv4 address arithmetic over LinkAddress lists, byte and char array
 * conversion, ConnectivityManager lookups and log formatting, app classification and hex logging.
 * The network helpers share one path: getNetworkFromNetworkInfo turns a NetworkInfo into a Network
 * by scanning every network for a connected one that isEqualNetwork accepts. getProxyInfo,
 * getNetworkID, isP2PWifiConnection, getInterfaceName and getNetworkCapabilities all start from
 * that lookup. Most platform calls are wrapped so that a failure yields a fallback value such as
 * null, false, 0, "unknown" or "" instead of an exception. Every field is static final, so no call
 * depends on an earlier one.
 */
package com.velrino.vpnsdk.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.RouteInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.manager.URLFInfo;

import com.googlecode.ipv6.IPv6Address;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class Utils {
    public static final String[] PRIVATE_NETWORKS_IPV4 = new String[]{
            "10.0.0.0/8",
            "172.16.0.0/12",
            "192.168.0.0/16",
    };

    /**
     * IPv6 unique-local, link-local and multicast prefixes in CIDR form.
     */
    public static final String[] PRIVATE_NETWORKS_IPV6 = new String[]{
            "fc00::/7",
            "fe80::/10",
            "ff00::/8"
    };
    private static final String TAG = "Utils";
    /**
     * detectARC reports true when any installed package name starts with this prefix.
     */
    private static final String ARC_PACKAGE_PREFIX = "org.chromium.arc";

    /**
     * Returns the first IPv4 entry of localSubnets whose address and other agree when both are
     * masked to that entry's prefix, or null when none does. IPv6 entries are never returned.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static LinkAddress detectIPv4Collision(List<LinkAddress> localSubnets, InetAddress other) {
        // Entries are checked in list order, so when subnets overlap the first matching one is
        // returned.
        for (LinkAddress subnet : localSubnets) {
            InetAddress addr = subnet.getAddress();
            if (addr instanceof Inet6Address) continue; // skip ipv6
            // This is the number of host bits, and shifting -1 left by it clears them: /24 gives 8
            // and the mask 0xFFFFFF00.
            int netPrefix = 32 - subnet.getPrefixLength();
            int netMask = -1 << netPrefix;
            long local = inet2int(addr);
            long remote = inet2int(other);
            if ((netMask & remote) == (netMask & local))
                return subnet;
        }
        return null;
    }

    /**
     * Picks an IPv4 address inside a private block that none of reservedSubnets covers. Each block
     * in PRIVATE_NETWORKS_IPV4 becomes an IpRangeSet and every reserved IPv4 subnet is excluded
     * from it; IPv6 reservations are ignored. The first block with anything left yields the
     * address computed from getLastEnd() minus one. Returns null when every block is used up.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static InetAddress chooseFreeIPv4Address(List<LinkAddress> reservedSubnets) {
        for (String subnetLine : PRIVATE_NETWORKS_IPV4) {
            // An UnknownHostException while building or converting a block only skips that block,
            // and the next block is still tried.
            try {
                IpRangeSet privNw = new IpRangeSet(subnetLine);
                for (LinkAddress subnet : reservedSubnets) {
                    InetAddress addr = subnet.getAddress();
                    if (addr instanceof Inet6Address) continue; // skip ipv6
                    privNw.exclude(new IpRange(addr, subnet.getPrefixLength()));
                }
                if (!privNw.isEmpty())
                    return int2inet(privNw.getLastEnd() - 1);
            } catch (UnknownHostException ignored) {
            }
        }
        return null;
    }

    /**
     * Packs each pair of bytes into one char, high byte first, so {0x00, 0x41} becomes 'A'. The
     * result has bytes.length / 2 chars and is the inverse of c2b; the input is expected to hold
     * an even number of bytes.
     */
    public static char[] b2c(byte[] bytes) {
        char[] result = new char[bytes.length / 2];
        for (int i = 0, j = 0; i < bytes.length; i += 2, j++) {
            // The high byte is sign-extended when negative, but the cast to char keeps only the
            // low 16 bits, so {0xC3, 0xA9} still yields the char 0xC3A9.
            int c = (bytes[i] << 8) + (bytes[i + 1] & 0xFF);
            result[j] = (char) c;
        }
        return result;
    }

    /**
     * Renders a Bundle as key=value pairs joined by ", ", writing "null" for null values, e.g.
     * "a=1, b=null". A null or empty bundle gives an empty string.
     */
    public static String bundle2String(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null)
            for (String key : bundle.keySet()) {
                Object val = bundle.get(key);
                sb.append(key).append("=").append(val == null ? "null" : val.toString()).append(", ");
            }
        // Drops the trailing ", " left by the last pair; the length check leaves an empty builder
        // untouched.
        int len = sb.length();
        if (len >= 2)
            sb.delete(len - 2, len);
        return sb.toString();
    }

    /**
     * Splits each char into two bytes, high byte first, so 'A' becomes {0x00, 0x41}. The output is
     * twice as long, and b2c turns it back.
     */
    public static byte[] c2b(char[] chars) {
        byte[] result = new byte[chars.length * 2];
        int i = 0;
        for (char c : chars) {
            result[i] = (byte) ((c >> 8) & 255);
            result[i + 1] = (byte) (c & 255);
            i += 2;
        }
        return result;
    }

    /**
     * Fits src into exactly count bytes and keeps it right-aligned. A shorter source is
     * left-padded with zeros, so 3 bytes into 5 gives two zeros followed by the source. A longer
     * source keeps only its last count bytes, so 6 bytes into 4 drops the first two.
     */
    static byte[] toBytes(byte[] src, int count) {
        byte[] result = new byte[count];
        if (src.length < count)
            Arrays.fill(result, 0, count - src.length, (byte) 0);
        // Copies the tail when src is too long; otherwise copies all of src into the end of
        // result.
        if (src.length > count)
            System.arraycopy(src, src.length - count, result, 0, count);
        else
            System.arraycopy(src, 0, result, count - src.length, src.length);
        return result;
    }

    /**
     * Concatenates two arrays. When either is empty, the other array itself is returned rather
     * than a new one, so the result may share storage with an input.
     */
    public static byte[] mergeArrays(byte[] first, byte[] second) {
        if (first.length == 0)
            return second;
        if (second.length == 0)
            return first;
        byte[] newarray = new byte[first.length + second.length];
        System.arraycopy(first, 0, newarray, 0, first.length);
        System.arraycopy(second, 0, newarray, first.length, second.length);
        return newarray;
    }

    public static long inet2int(InetAddress addr) {
        byte[] in = addr.getAddress();
        return ((in[0] & 0xFFL) << 24) | ((in[1] & 0xFFL) << 16) | ((in[2] & 0xFFL) << 8) | (in[3] & 0xFF);
    }

    /**
     * Inverse of inet2int that uses only the low 32 bits of addr, so 3232235786 becomes
     * 192.168.1.10.
     */
    public static InetAddress int2inet(long addr) throws UnknownHostException {
        return InetAddress.getByAddress(
                new byte[]{
                        (byte) ((addr & 0xFF000000L) >> 24),
                        (byte) ((addr & 0x00FF0000L) >> 16),
                        (byte) ((addr & 0x0000FF00L) >> 8),
                        (byte) ((addr & 0x000000FFL))});
    }

    /**
     * Any string containing a colon is parsed as IPv6 through the IPv6Address library. Anything
     * else goes to InetAddress.getByName, which can perform a DNS lookup when given a host name.
     */
    public static InetAddress string2inet(String addr) throws UnknownHostException {
        if (addr.contains(":")) {
            return IPv6Address.fromString(addr).toInetAddress();
        } else {
            return InetAddress.getByName(addr);
        }
    }

    /**
     * Maps a capability id to a readable name for logging. An id without a case, such as 0x16,
     * falls through to its decimal form, here "22".
     */
    public static String capabilityNameOf(int cap) {
        switch (cap) {
            case 0x00:
                return "MMS";
            case 0x01:
                return "SUPL";
            case 0x02:
                return "DUN";
            case 0x03:
                return "FOTA";
            case 0x04:
                return "IMS";
            case 0x05:
                return "CBS";
            case 0x06:
                return "WIFI_P2P";
            case 0x07:
                return "IA";
            case 0x08:
                return "RCS";
            case 0x09:
                return "XCAP";
            case 0x0A:
                return "EIMS";
            case 0x0B:
                return "NOT_METERED";
            case 0x0C:
                return "INTERNET";
            case 0x0D:
                return "NOT_RESTRICTED";
            case 0x0E:
                return "TRUSTED";
            case 0x0F:
                return "NOT_VPN";
            case 0x10:
                return "VALIDATED";
            case 0x11:
                return "CAPTIVE_PORTAL";
            case 0x12:
                return "NOT_ROAMING";
            case 0x13:
                return "FOREGROUND";
            case 0x14:
                return "NOT_CONGESTED";
            case 0x15:
                return "NOT_SUSPENDED";
            case 0x17:
                return "MCX";
        }
        return Integer.toString(cap);
    }

    /**
     * Maps a transport id to a readable name; any other id, e.g. 7, is returned as "7".
     */
    public static String transportNameOf(int tra) {
        switch (tra) {
            case 0:
                return "CELLULAR";
            case 1:
                return "WIFI";
            case 2:
                return "BLUETOOTH";
            case 3:
                return "ETHERNET";
            case 4:
                return "VPN";
            case 5:
                return "WIFI_AWARE";
            case 6:
                return "LOWPAN";
        }
        return Integer.toString(tra);
    }

    /**
     * Parses each string as a decimal int in iteration order. A non-numeric entry makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int[] toIntArray(Collection<String> list) {
        int[] ret = new int[list.size()];
        int i = 0;
        for (String e : list)
            ret[i++] = Integer.parseInt(e);
        return ret;
    }

    /**
     * Unboxes each element in list order into an array sized from list.size().
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        int i = 0;
        for (Integer e : list)
            ret[i++] = e;
        return ret;
    }

    /**
     * Passing an array of exactly the right size lets toArray fill it in place instead of
     * allocating another.
     */
    public static String[] toStringArray(Collection<String> set) {
        String[] ret = new String[set.size()];
        return set.toArray(ret);
    }

    /**
     * Arrays.asList returns a fixed-size view over a. Element writes go through to the array,
     * while add or remove throw UnsupportedOperationException.
     */
    public static List<String> toList(String[] a) {
        return Arrays.asList(a);
    }

    /**
     * Copies the collection into a new modifiable ArrayList, so later changes to either one do not
     * affect the other.
     */
    public static List<String> toList(Collection<String> set) {
        return new ArrayList<>(set);
    }

    /**
     * Turns each int into its decimal string; toIntArray(Collection<String>) reverses this.
     */
    public static List<String> toList(int[] a) {
        List<String> ret = new ArrayList<>(a.length);
        for (int value : a)
            ret.add(Integer.toString(value));
        return ret;
    }

    /**
     * App ids from AID_APP_START to AID_APP_END belong to ordinary apps. A uid repeats that id
     * range once per user, every AID_USER_OFFSET uids.
     */
    private static final int AID_APP_START = 10000;
    private static final int AID_APP_END = 19999;
    private static final int AID_USER_OFFSET = 100000;

    /**
     * Strips the user part of a uid: 1010123 (user 10) gives app id 10123.
     */
    private static int multiuser_get_app_id(int uid) {
        return uid % AID_USER_OFFSET;
    }

    /**
     * Anything outside the ordinary app range counts as system. For example, uid 1000 gives app id
     * 1000 and returns true, while uid 1010123 gives 10123 and returns false.
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        int uid = info.uid;
        int appId = multiuser_get_app_id(uid);
        return (appId < AID_APP_START || appId > AID_APP_END);
    }

    /**
     * Scans package names and stops at the first that starts with ARC_PACKAGE_PREFIX; entries with
     * a null name are skipped.
     */
    public static boolean detectARC(List<ApplicationInfo> nfo) {
        for (ApplicationInfo ai : nfo)
            if ((ai.packageName != null) && ai.packageName.startsWith(ARC_PACKAGE_PREFIX))
                return true;
        return false;
    }

    /**
     * Matches by fully qualified class name against every running service that ActivityManager
     * reports. Any failure, including a null manager, returns false.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
                if (serviceClass.getName().equals(service.service.getClassName()))
                    return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns the foreground flag of the first service whose class name matches. Returns false
     * when none matches or the lookup throws.
     */
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return service.foreground;
                }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String LinkProperties2String(LinkProperties linkProperties) {
        StringBuilder routeBuilder = new StringBuilder();
        if (linkProperties != null) {
            routeBuilder.append(linkProperties.getInterfaceName())
                    .append(' ')
                    .append(linkProperties.getLinkAddresses())
                    .append(" DNS ")
                    .append(linkProperties.getDnsServers())
                    .append(" Routes [");
            boolean separate = false;
            // Only default routes are written. The separate flag puts commas between entries but
            // not before the first.
            for (RouteInfo route : linkProperties.getRoutes()) { // only default routes
                if (!route.isDefaultRoute())
                    continue;
                IpPrefix dest = route.getDestination();
                if (separate)
                    routeBuilder.append(',');
                else
                    separate = true;
                routeBuilder.append(dest.getAddress().getHostAddress())
                        .append('/')
                        .append(dest.getPrefixLength());
            }
            routeBuilder.append(']');
            // getNat64Prefix exists only from API 30 (R), so the NAT64 suffix is added only there,
            // and only when a prefix is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                IpPrefix nat64 = linkProperties.getNat64Prefix();
                if (nat64 != null)
                    routeBuilder.append(" nat64 ")
                            .append(nat64.getAddress().getHostAddress())
                            .append('/')
                            .append(nat64.getPrefixLength());
            }
        }
        return "LinkProperties: <" + routeBuilder.toString().trim() + ">";
    }

    /**
     * Probes capability ids 0 through 24 one by one and lists the present ones by name in
     * ascending id order, e.g. "Capabilities: <INTERNET NOT_RESTRICTED VALIDATED>". A null
     * argument gives "Capabilities: <>".
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String NetworkCapabilities2String(NetworkCapabilities networkCapabilities) {
        StringBuilder capBuilder = new StringBuilder();
        if (networkCapabilities != null)
            for (int i = 0; i < 25; ++i) {
                // Each id gets its own try, so an id the platform rejects is skipped instead of
                // ending the scan.
                try {
                    if (networkCapabilities.hasCapability(i)) {
                        capBuilder.append(capabilityNameOf(i)).append(" ");
                    }
                } catch (Throwable ignored) {
                }
            }
        // trim drops the space appended after the last name.
        return "Capabilities: <" + capBuilder.toString().trim() + ">";
    }

    /**
     * Counts the networks that are connected and of TYPE_MOBILE, and reports true at two or more.
     * Null networks and missing NetworkInfo are logged and not counted, and any other failure
     * returns false.
     */
    public static boolean isMultiCellularActive(Context ctx, ConnectivityManager cm) {
        try {
            int cellularCount = 0;
            for (Network network : cm.getAllNetworks()) {
                if (network == null)
                    UrlReputationSdk.LogW(TAG, "isMultiCellularActive: network is null");
                else {
                    NetworkInfo networkInfo = null;
                    try {
                        networkInfo = cm.getNetworkInfo(network);
                    } catch (Throwable ignored) {
                    }

                    if (networkInfo == null)
                        UrlReputationSdk.LogW(TAG, "isMultiCellularActive: networkInfo is null");
                    else if (networkInfo.isConnected() &&
                            (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                        ++cellularCount;
                    }
                }
            }
            return (cellularCount >= 2);
        } catch (Throwable ignored) {
            // do nothing...
        }
        return false;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, where arguments are separated by NUL bytes.
     * NULs become spaces and trim removes the trailing ones, so "app\0--flag\0" yields "app
     * --flag". An unreadable or empty file yields an empty string, because the null from readLine
     * makes replace throw and the catch falls through.
     */
    public static String getProcessName(int pid) {
        BufferedReader cmdlineReader = null;
        try {
            File file = new File("/proc/" + pid + "/cmdline");
            cmdlineReader = new BufferedReader(new FileReader(file));
            String rawName = cmdlineReader.readLine();
            return rawName.replace('\0', ' ').trim();
        } catch (Throwable ignored) {
        } finally {
            // The reader is closed on every path, including after the return inside try.
            try {
                if (cmdlineReader != null)
                    cmdlineReader.close();
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    /**
     * Resolves the Network that matches networkInfo and returns its HTTP proxy. Returns null
     * before Lollipop, when no connected network matches, or when the lookup throws, which also
     * covers a null LinkProperties.
     */
    public static ProxyInfo getProxyInfo(ConnectivityManager cm, NetworkInfo networkInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            try {
                Network network = getNetworkFromNetworkInfo(cm, networkInfo);
                if (network != null)
                    return cm.getLinkProperties(network).getHttpProxy();
            } catch (Throwable ignored) {
            }
        return null;
    }

    /**
     * Two infos are equal only if type and subtype match and the type is Wi-Fi or mobile, so any
     * other type is never equal, even to itself. The extra info then decides: both null counts as
     * equal, and exactly one null counts as different.
     */
    public static boolean isEqualNetwork(NetworkInfo ni1, NetworkInfo ni2) {
        if (ni1.getType() != ni2.getType())
            return false; // different type of networks
        if (ni1.getSubtype() != ni2.getSubtype())
            return false;
        int type = ni1.getType();
        if (type != ConnectivityManager.TYPE_WIFI &&
                type != ConnectivityManager.TYPE_MOBILE)
            return false;
        String extra1 = ni1.getExtraInfo();
        String extra2 = ni2.getExtraInfo();
        if ((extra1 == null) && (extra2 == null))
            return true;
        if ((extra1 == null) || (extra2 == null))
            return false;
        return extra1.equals(extra2);
    }

    /**
     * Scans every network for one that is connected and that isEqualNetwork matches to
     * networkInfo, and returns the first match. Null networks, unresolvable NetworkInfo and
     * exceptions on one network only skip that network. A failure of getAllNetworks itself, no
     * match, or a pre-Lollipop device all give null.
     */
    public static Network getNetworkFromNetworkInfo(ConnectivityManager cm, NetworkInfo networkInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            try {
                for (Network network : cm.getAllNetworks()) {
                    if (network == null)
                        continue;
                    NetworkInfo ni = null;
                    try {
                        ni = cm.getNetworkInfo(network);
                    } catch (Throwable ignored) {
                    }
                    boolean equalNetwork;
                    try {
                        if (ni == null) {
                            UrlReputationSdk.LogW(TAG, "isP2PWifiConnection: networkInfo is null");
                            continue;
                        }
                        if (!ni.isConnected())
                            continue;
                        equalNetwork = isEqualNetwork(ni, networkInfo);
                    } catch (Throwable ignored) {
                        continue;
                    }
                    if (equalNetwork)
                        return network;
                }
            } catch (Throwable ignored) {
            }
        return null;
    }

    /**
     * Returns a numeric id for the matching network: its handle from API 23, otherwise the integer
     * parsed from its string form. NETWORK_UNSPECIFIED (0) is returned when no network matches or
     * anything throws, including a non-numeric string.
     */
    public static long getNetworkID(ConnectivityManager cm, NetworkInfo networkInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            try {
                Network network = getNetworkFromNetworkInfo(cm, networkInfo);
                if (network != null)
                    // before API 23 the network id is the string form of the network
                    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                            network.getNetworkHandle() :
                            Integer.parseInt(network.toString());
            } catch (Throwable ignored) {
            }
        return NETWORK_UNSPECIFIED;
    }

    /**
     * Sentinel network ids; 0 means that no network was resolved.
     */
    public static final long NETWORK_UNSPECIFIED = 0;
    public static final long NETWORK_SYSTEMDECIDED = -1;

    /**
     * Gathers the link addresses of every connected network except VPN, Bluetooth and dummy ones,
     * in the list form that detectIPv4Collision and chooseFreeIPv4Address take. Before Lollipop
     * the list is empty, and when the connectivity service is missing the result is null, so
     * callers have to handle both.
     */
    public static List<LinkAddress> getSubnets() {
        List<LinkAddress> protectedLA = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context ctx = UrlReputationSdk.getContext();
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                UrlReputationSdk.LogE(TAG, "getSubnets: failed to get connectivity manager");
                return null;
            }
            for (Network network : cm.getAllNetworks()) {
                if (network == null) {
                    UrlReputationSdk.LogW(TAG, "getSubnets: network is null");
                    continue;
                }
                NetworkInfo networkInfo = null;
                try {
                    networkInfo = cm.getNetworkInfo(network);
                } catch (Throwable ignored) {
                }

                if (networkInfo == null) {
                    UrlReputationSdk.LogW(TAG, "getSubnets: networkInfo is null");
                    continue;
                }
                if (!networkInfo.isConnected() ||
                        (networkInfo.getType() == ConnectivityManager.TYPE_VPN) ||
                        (networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) ||
                        (networkInfo.getType() == ConnectivityManager.TYPE_DUMMY)) {
                    continue;
                }
                LinkProperties lp = cm.getLinkProperties(network);
                if (lp == null) {
                    UrlReputationSdk.LogW(TAG, "getSubnets: linkProperties is null, networkInfo <" + networkInfo + ">");
                    continue;
                }
                // getLinkAddresses can include IPv6 entries; the IPv4 helpers skip those
                // themselves.
                protectedLA.addAll(lp.getLinkAddresses());
            }
        }
        return protectedLA;
    }

    /**
     * Treats a Wi-Fi connection as peer-to-peer when its DNS setup passes isP2PWifiDNS or, failing
     * that, when its capabilities include WIFI_P2P. Non-Wi-Fi types, no matching network,
     * pre-Lollipop devices and any exception all give false.
     */
    public static boolean isP2PWifiConnection(ConnectivityManager cm, NetworkInfo networkInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
                    return false;

                Network network = getNetworkFromNetworkInfo(cm, networkInfo);
                if (network == null)
                    return false;

                // isP2PWifiDNS counts a null LinkProperties as peer-to-peer, so a matched network
                // whose link properties are unavailable returns true here.
                LinkProperties lp = cm.getLinkProperties(network);
                if (isP2PWifiDNS(lp))
                    return true;

                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                return ((nc != null) &&
                        nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P));
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    public static boolean isP2PWifiDNS(LinkProperties lp) {
        if (lp == null)
            return true;
        List<InetAddress> dnsAddrs = lp.getDnsServers();
        if ((dnsAddrs == null) || dnsAddrs.isEmpty())
            return true;
        for (InetAddress dns : dnsAddrs) {
            if (dns.getHostAddress().equals("0.0.0.0"))
                return true;
        }
        return false;
    }

    /**
     * "unknown" covers pre-Lollipop devices, no matching network, missing link properties and
     * exceptions. A LinkProperties that is present may still give a null interface name.
     */
    public static String getInterfaceName(ConnectivityManager cm, NetworkInfo networkInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            try {
                Network network = getNetworkFromNetworkInfo(cm, networkInfo);
                if (network != null) {
                    LinkProperties lp = cm.getLinkProperties(network);
                    if (lp != null)
                        return lp.getInterfaceName();
                }
            } catch (Throwable ignored) {
            }
        return "unknown";
    }

    /**
     * Formats the matched network's capabilities through NetworkCapabilities2String. An empty
     * string means that no network matched, the device predates Lollipop, or the lookup threw.
     */
    public static String getNetworkCapabilities(ConnectivityManager cm, NetworkInfo networkInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            try {
                Network network = getNetworkFromNetworkInfo(cm, networkInfo);
                if (network != null)
                    return NetworkCapabilities2String(cm.getNetworkCapabilities(network));
            } catch (Throwable ignored) {
            }
        return "";
    }

    /**
     * Maps an app to a URLFInfo category from its platform category (API 26+ only) and, for social
     * and productivity apps, from its activity names; -1 means no mapping. Games and news map
     * directly. Social apps whose package name contains "BROWSER" stay at -1. Otherwise the first
     * activity that is an upload screen, a password reset or change screen without "MAIL", or
     * whose name contains the remaining fixed keyword marks the app as social.
     */
    public static int getApplicationCategory(PackageManager pm, ApplicationInfo info, String packageName) {
        int category = -1;

        PackageInfo pkgInfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switch (info.category) {
                case ApplicationInfo.CATEGORY_GAME:
                    category = URLFInfo.gamesCategory;
                    UrlReputationSdk.LogD("ApplicationCategory", "<" + packageName + "> games");
                    break;
                case ApplicationInfo.CATEGORY_SOCIAL:

                    //1. making sure not to remove social networks browsers
                    if (packageName.toUpperCase(Locale.ENGLISH).contains("BROWSER"))
                        break;

                    //2. now check the activities...
                    try {
                        // Activities are fetched on demand. A missing package throws
                        // NameNotFoundException, and the catch leaves the category at -1.
                        pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        if ((pkgInfo != null) && (pkgInfo.activities != null)) {
                            for (ActivityInfo activityInfo : pkgInfo.activities) {

                                if (isUploadActivity(activityInfo)) {
                                    category = URLFInfo.socialNetworkingCategory;
                                    UrlReputationSdk.LogD("ApplicationCategory", "<" + packageName + "> social <" + activityInfo.name + ">");
                                    // This break leaves only the activity loop; the break after
                                    // the try then leaves the switch.
                                    break;
                                }

                                String name = activityInfo.name.toUpperCase(Locale.ENGLISH);

                                // Example: "PasswordResetActivity" matches, while
                                // "MailPasswordResetActivity" is rejected because it contains
                                // MAIL.
                                if (!name.contains("MAIL") && name.contains("PASSWORD") && (name.contains("RESET") || name.contains("CHANGE"))) {
                                    category = URLFInfo.socialNetworkingCategory;
                                    UrlReputationSdk.LogD("ApplicationCategory", "<" + packageName + "> social <" + activityInfo.name + ">");
                                    break;
                                }

                                if (name.contains("FACEBOOK")) {
                                    category = URLFInfo.socialNetworkingCategory;
                                    UrlReputationSdk.LogD("ApplicationCategory", "<" + packageName + "> social <" + activityInfo.name + ">");
                                    break;
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // do nothing
                    }
                    break;
                case ApplicationInfo.CATEGORY_NEWS:
                    category = URLFInfo.newsMediaCategory;
                    UrlReputationSdk.LogD("ApplicationCategory", "<" + packageName + "> news");
                    break;
                // Productivity apps are categorised only by upload activities, mapping to file
                // storage; the password and keyword checks do not apply here.
                case ApplicationInfo.CATEGORY_PRODUCTIVITY:
                    try {
                        pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        if ((pkgInfo != null) && (pkgInfo.activities != null)) {
                            for (ActivityInfo activityInfo : pkgInfo.activities) {
                                if (isUploadActivity(activityInfo)) {
                                    category = URLFInfo.fileStorageCategory;
                                    UrlReputationSdk.LogD("ApplicationCategory", "<" + packageName + "> file sharing <" + activityInfo.name + ">");
                                    break;
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // do nothing
                    }
                    break;
            }

        }
        return category;
    }

    /**
     * Upper-cases the class name and requires UPLOAD together with FILE or CAMERA:
     * "FileUploadActivity" qualifies, but "UploadActivity" alone does not.
     */
    private static boolean isUploadActivity(ActivityInfo activityInfo) {
        String name = activityInfo.name.toUpperCase(Locale.ENGLISH);
        return name.contains("UPLOAD") && (name.contains("FILE") || name.contains("CAMERA"));
    }

    /**
     * Opens the notification listener settings screen only when hasAccessGranted reports that this
     * package is not yet listed.
     */
    @TargetApi(22)
    public static void askUserForNotificationAccess(Context context) {
        boolean granted = hasAccessGranted(context);
        if (!granted)
        {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and checks whether it
     * contains this package's name as a substring. An unset setting counts as not granted.
     */
    public static boolean hasAccessGranted(Context context) {
        //check here if the user granted access to read notifications
        String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();
        return (enabledNotificationListeners != null) && enabledNotificationListeners.contains(packageName);
    }

    /**
     * Hex digits indexed by nibble value, for printBuffer.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Logs buf as a hex dump, one debug line per 16 bytes, each line prefixed by msg. Byte j of a
     * row is written at column 3*j as two hex digits and a space, and its character form at column
     * OFFSET + j, with bytes outside 32..126 shown as '.'. For example, 0x41 appears as "41 " and
     * 'A'. An empty buffer logs nothing.
     */
    public static void printBuffer(byte[] buf, String tag, String msg) {
        int lBuf = buf.length;
        final int COLUMNS = 16;
        final int OFFSET = 50;
        final int COUNT = 80;
        char[] lineBuffer = new char[COUNT];

        for (int i = 0; i < lBuf; i += COLUMNS) {
            // Resetting to spaces on each row keeps a short final row from showing bytes left over
            // from the previous row.
            Arrays.fill(lineBuffer, ' ');
            for (int j = 0; j < COLUMNS; ++j) {
                int k = i + j;
                if (k >= lBuf)
                    break;
                int v = buf[k] & 0xFF;
                lineBuffer[3 * j] = hexArray[v >> 4];
                lineBuffer[3 * j + 1] = hexArray[v & 0x0F];
                lineBuffer[3 * j + 2] = ' ';
                // The hex part fills columns 0 to 47, so OFFSET 50 leaves a two-space gap before
                // the text column, which ends at column 65.
                lineBuffer[OFFSET + j] = (v >= 32) && (v < 127) ? (char) v : '.';
            }
            Log.d(tag, msg + " " + new String(lineBuffer));
        }
    }
}
