/*
 * Keeps one TunnelSettings per TunnelType and turns them into the routes for the VPN interface.
 * Exclusion CIDRs start from a tunnel's excluded routes, and each other tunnel's included routes
 * are cut out of them. The remaining exclusions are inverted into include routes over fixed IPv4
 * and IPv6 spans, and NAT64 include routes are derived from the IPv4 result; addTunnel also adds
 * host routes for uncovered DNS servers. The current exclusions live in a shared field that
 * addTunnel narrows step by step and calculateRoutes rebuilds from the URLR tunnel. Other methods
 * merge DNS, MTU and local network data across the tunnels.
 */
package com.velrino.vpnsdk.model;

import android.util.Pair;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.utils.IpUtils;
import com.velrino.urlrsdk.utils.ReputationUtils;
import com.velrino.vpnsdk.utils.IpRange;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.googlecode.ipv6.IPv6Address;

public class VpnSdkSettings {
    /**
     * One entry per tunnel type; putting a settings object of a type already present replaces the
     * earlier one.
     */
    private final Map<TunnelType, TunnelSettings> tunnels = new HashMap<>();

    /**
     * Current exclusion set, seeded from the first tunnel's excludedRoutes, narrowed by addTunnel
     * and replaced by calculateRoutes; removeTunnel leaves it as it is.
     */
    private NetworkRoutes excludeRoutes;

    public VpnSdkSettings(TunnelSettings initialSettings) {
        tunnels.put(initialSettings.type, initialSettings);
        excludeRoutes = initialSettings.excludedRoutes;
    }

    /**
     * Each old exclusion that no include route overlaps is kept whole. The overlapping includes
     * are applied in turn to the pieces left so far; whatever getIntersection returns, but the
     * empty range, is summarized back into CIDRs and kept. An empty old list gives empty results.
     */
    static NetworkRoutes calcNewExclusionsFrom(NetworkRoutes oldExclusions, NetworkRoutes include) {
        List<IpUtils.Ipv4Cidr> newV4Exclusions = new ArrayList<>();
        List<IpUtils.Ipv4Cidr> oldV4Routes = oldExclusions.getV4Routes();
        if (!oldV4Routes.isEmpty()) {
            for (IpUtils.Ipv4Cidr oldRouteToSplit : oldV4Routes) {
                // Only include routes that overlap this exclusion can cut it; if none do, the else
                // branch keeps it unchanged.
                Collection<IpUtils.Ipv4Cidr> overlappingRoutes = ReputationUtils.filter(include.getV4Routes(), candidate -> candidate.overlaps(oldRouteToSplit));
                if (!overlappingRoutes.isEmpty()) {
                    List<IpUtils.Ipv4Cidr> remaining = new ArrayList<>();
                    remaining.add(oldRouteToSplit);
                    // Each include route is applied to every piece left by the previous ones, so
                    // pieces produced by one cut can be cut again by a later route.
                    for (IpUtils.Ipv4Cidr overlappingRoute : overlappingRoutes) {
                        List<IpUtils.Ipv4Cidr> next = new ArrayList<>();
                        for (IpUtils.Ipv4Cidr piece : remaining) {
                            if (!overlappingRoute.overlaps(piece)) {
                                next.add(piece);
                                continue;
                            }
                            // getIntersection returns either a single IpRange or a two-element
                            // IpRange array; both shapes are turned back into CIDR lists, the
                            // array one part at a time.
                            Object residue = piece.getIntersection(overlappingRoute);
                            if (residue instanceof IpRange) {
                                IpRange r = (IpRange) residue;
                                // The empty range (0.0.0.0 alone) of a fully covered piece is dropped.
                                if (r.getEndValue().equals(0L)) {
                                    continue;
                                }
                                next.addAll(IpUtils.summarizeRange(r.getStart(), r.getEnd()));
                            } else {
                                IpRange[] pair = (IpRange[]) residue;
                                next.addAll(IpUtils.summarizeRange(pair[0].getStart(), pair[0].getEnd()));
                                next.addAll(IpUtils.summarizeRange(pair[1].getStart(), pair[1].getEnd()));
                            }
                        }
                        remaining = next;
                    }
                    newV4Exclusions.addAll(remaining);
                } else {
                    newV4Exclusions.add(oldRouteToSplit);
                }
            }
        }

        List<IpUtils.Ipv6Cidr> newV6Exclusions = new ArrayList<>();
        List<IpUtils.Ipv6Cidr> oldV6Routes = oldExclusions.getV6Routes();
        if (!oldV6Routes.isEmpty()) {
            for (IpUtils.Ipv6Cidr oldRouteToSplit : oldV6Routes) {
                // The IPv6 pass mirrors the IPv4 one, with BigInteger bounds fed to ipv6Range in
                // place of summarizeRange.
                Collection<IpUtils.Ipv6Cidr> overlappingRoutes = ReputationUtils.filter(include.getV6Routes(), candidate -> candidate.overlaps(oldRouteToSplit));
                if (!overlappingRoutes.isEmpty()) {
                    List<IpUtils.Ipv6Cidr> remaining = new ArrayList<>();
                    remaining.add(oldRouteToSplit);
                    for (IpUtils.Ipv6Cidr overlappingRoute : overlappingRoutes) {
                        List<IpUtils.Ipv6Cidr> next = new ArrayList<>();
                        for (IpUtils.Ipv6Cidr piece : remaining) {
                            if (!overlappingRoute.overlaps(piece)) {
                                next.add(piece);
                                continue;
                            }
                            Object residue = piece.getIntersection(overlappingRoute);
                            if (residue instanceof IpRange) {
                                IpRange r = (IpRange) residue;
                                if (r.getEndValue().equals(0L)) {
                                    continue;
                                }
                                next.addAll(IpUtils.ipv6Range((BigInteger) r.getStartValue(), (BigInteger) r.getEndValue()));
                            } else {
                                IpRange[] pair = (IpRange[]) residue;
                                next.addAll(IpUtils.ipv6Range((BigInteger) pair[0].getStartValue(), (BigInteger) pair[0].getEndValue()));
                                next.addAll(IpUtils.ipv6Range((BigInteger) pair[1].getStartValue(), (BigInteger) pair[1].getEndValue()));
                            }
                        }
                        remaining = next;
                    }
                    newV6Exclusions.addAll(remaining);
                } else {
                    newV6Exclusions.add(oldRouteToSplit);
                }
            }
        }

        return new NetworkRoutes(newV4Exclusions, newV6Exclusions);
    }


    public static NetworkRoutes ensureRouteForDns(NetworkRoutes computedRoutes, DnsParams dns) {
        if (dns == null) {
            return computedRoutes;
        }

        Pair<List<InetAddress>, List<InetAddress>> pair = partitionByVersion(dns);

        Collection<InetAddress> unmatchedDnsV4 = ReputationUtils.filter(pair.first, a -> {
            for (IpUtils.Ipv4Cidr route : computedRoutes.getV4Routes()) {
                if (route.contains(a)) {
                    return false;
                }
            }
            return true;
        });

        Collection<InetAddress> unmatchedDnsV6 = ReputationUtils.filter(pair.second, a -> {
            for (IpUtils.Ipv6Cidr route : computedRoutes.getV6Routes()) {
                if (route.contains(a)) {
                    return false;
                }
            }
            return true;
        });

        if (unmatchedDnsV4.isEmpty() && unmatchedDnsV6.isEmpty()) {
            return computedRoutes;
        }

        // The lists from computedRoutes are copied before the host routes are appended.
        List<IpUtils.Ipv4Cidr> newV4 = new ArrayList<>(computedRoutes.getV4Routes());
        List<IpUtils.Ipv6Cidr> newV6 = new ArrayList<>(computedRoutes.getV6Routes());

        for (InetAddress a : unmatchedDnsV4) {
            newV4.add(new IpUtils.Ipv4Cidr(a, 32));
        }
        for (InetAddress a : unmatchedDnsV6) {
            newV6.add(new IpUtils.Ipv6Cidr(a, 128));
        }

        return new NetworkRoutes(newV4, newV6);
    }


    public static List<IpUtils.Ipv4Cidr> invertV4(List<IpUtils.Ipv4Cidr> exclusions) {
        List<IpUtils.Ipv4Cidr> includeRoutes = new ArrayList<>();
        long min = IpUtils.ipv4ToLong("1.0.0.0");
        long max = IpUtils.ipv4ToLong("239.255.255.255");
        for (IpUtils.Ipv4Cidr exclusion : exclusions) {
            List<IpUtils.Ipv4Cidr> splitRoute = IpUtils.summarizeRange(min, Math.min(max, exclusion.getPreviousNetwork()));
            includeRoutes.addAll(splitRoute);
            min = Math.max(min, exclusion.getNextNetwork());
        }
        List<IpUtils.Ipv4Cidr> splitRoute = IpUtils.summarizeRange(min, max);

        includeRoutes.addAll(splitRoute);
        return includeRoutes;
    }

    /**
     * Inverts the IPv6 exclusions the same way over 2000::/3, the global unicast block, then adds
     * one NAT64 route for each pair of prefix and IPv4 include route.
     */
    public static List<IpUtils.Ipv6Cidr> invertV6(List<IpUtils.Ipv6Cidr> exclusions, List<IpUtils.Ipv6Cidr> nat64, List<IpUtils.Ipv4Cidr> ipv4Routes) {
        List<IpUtils.Ipv6Cidr> includeRoutes = new ArrayList<>();
        IpUtils.Ipv6Cidr defaultRoute = new IpUtils.Ipv6Cidr("2000::/3");

        BigInteger min = defaultRoute.getFirstAddress();
        BigInteger max = defaultRoute.getLastAddress();
        Iterator<IpUtils.Ipv6Cidr> iterator = exclusions.iterator();
        while (iterator.hasNext()) {
            IpUtils.Ipv6Cidr exclusion = iterator.next();
            BigInteger upper = max.min(exclusion.getPreviousNetwork());
            List<IpUtils.Ipv6Cidr> splitRoute = IpUtils.ipv6Range(min, upper);
            includeRoutes.addAll(splitRoute);
            min = min.max(exclusion.getNextNetwork());
        }
        List<IpUtils.Ipv6Cidr> splitRoute = IpUtils.ipv6Range(min, max);

        includeRoutes.addAll(splitRoute);

        if (!nat64.isEmpty()) {
            for (IpUtils.Ipv6Cidr prefix : nat64) {
                try {
                    byte[] prefixBytes = IPv6Address.fromString(prefix.getAddressString()).toByteArray();
                    for (IpUtils.Ipv4Cidr ipv4 : ipv4Routes) {
                        try {
                            byte[] v4Bytes = InetAddress.getByName(ipv4.getAddressString()).getAddress();
                            byte[] nat = new byte[16];
                            System.arraycopy(prefixBytes, 0, nat, 0, 16);
                            System.arraycopy(v4Bytes, 0, nat, 12, 4);
                            includeRoutes.add(new IpUtils.Ipv6Cidr(InetAddress.getByAddress(nat), 96 + ipv4.getPrefixLength()));
                        } catch (Throwable e) {
                            UrlReputationSdk.LogE("invertV6", "ipv4: " + e.toString());
                        }
                    }
                } catch (Throwable e) {
                    UrlReputationSdk.LogE("invertV6", "nat64: " + e.toString());
                }
            }
        }
        return includeRoutes;
    }

    /**
     * Decides by raw address length, so null and any 16-byte address count as not IPv4.
     */
    public static boolean isIpv4(InetAddress a) {
        if (a == null)
            return false;

        byte[] address = a.getAddress();
        return address.length == 4;
    }


    /**
     * Splits the DNS servers into IPv4 and IPv6 lists, keeping their order and dropping null
     * entries; dns itself must not be null.
     */
    static Pair<List<InetAddress>, List<InetAddress>> partitionByVersion(DnsParams dns) {
        List<InetAddress> v4s = new ArrayList<>();
        List<InetAddress> v6s = new ArrayList<>();

        for (InetAddress a : dns.dnsServers) {
            if (a == null) {
                continue;
            }

            if (isIpv4(a)) {
                v4s.add(a);
            } else {
                v6s.add(a);
            }
        }

        return new Pair<>(v4s, v6s);
    }

    /**
     * Stores the tunnel, cuts its included routes out of the shared exclusions, inverts the result
     * and adds DNS host routes. Only the new tunnel's nat64 prefixes and DNS servers are used, and
     * because excludeRoutes is narrowed in place, earlier addTunnel calls keep their effect.
     */
    public NetworkRoutes addTunnel(TunnelSettings settings) {
        tunnels.put(settings.type, settings);
        excludeRoutes = calcNewExclusionsFrom(excludeRoutes, settings.includedRoutes);
        List<IpUtils.Ipv4Cidr> newV4Routes = invertV4(excludeRoutes.getV4Routes());
        List<IpUtils.Ipv6Cidr> newV6Routes = invertV6(excludeRoutes.getV6Routes(), settings.nat64, newV4Routes);
        NetworkRoutes newRoutes = new NetworkRoutes(newV4Routes, newV6Routes);
        return ensureRouteForDns(newRoutes, settings.dnsParams);
    }

    /**
     * Rebuilds the exclusions from the URLR tunnel's excluded routes minus every other tunnel's
     * included routes, and stores them; if there is no URLR tunnel, this throws
     * NullPointerException. Unlike addTunnel, it uses the URLR nat64 prefixes and adds no DNS host
     * routes.
     */
    public NetworkRoutes calculateRoutes() {
        NetworkRoutes startingExclusions = tunnels.get(TunnelType.URLR).excludedRoutes;
        for (Map.Entry<TunnelType, TunnelSettings> entry : tunnels.entrySet()) {
            if (entry.getKey() == TunnelType.URLR)
                continue;
            startingExclusions = calcNewExclusionsFrom(startingExclusions, entry.getValue().includedRoutes);
        }

        excludeRoutes = startingExclusions;

        List<IpUtils.Ipv4Cidr> v4Routes = invertV4(startingExclusions.getV4Routes());
        List<IpUtils.Ipv6Cidr> v6Routes = invertV6(startingExclusions.getV6Routes(), tunnels.get(TunnelType.URLR).nat64, v4Routes);

        return new NetworkRoutes(v4Routes, v6Routes);
    }

    /**
     * Collects each non-URLR tunnel's own IPv4 network, skipping null ones; the order follows
     * HashMap iteration.
     */
    public List<IpUtils.Ipv4Cidr> getAllLocalV4() {
        ArrayList<IpUtils.Ipv4Cidr> localV4 = new ArrayList<>();
        for (Map.Entry<TunnelType, TunnelSettings> entry : tunnels.entrySet()) {
            if (entry.getKey() == TunnelType.URLR) {
                continue;
            }

            if (entry.getValue().ownNetworkV4 != null)
                localV4.add(entry.getValue().ownNetworkV4);
        }
        return localV4;
    }

    /**
     * IPv6 counterpart of getAllLocalV4.
     */
    public List<IpUtils.Ipv6Cidr> getAllLocalV6() {
        ArrayList<IpUtils.Ipv6Cidr> localV6 = new ArrayList<>();
        for (Map.Entry<TunnelType, TunnelSettings> entry : tunnels.entrySet()) {
            if (entry.getKey() == TunnelType.URLR) {
                continue;
            }

            if (entry.getValue().ownNetworkV6 != null)
                localV6.add(entry.getValue().ownNetworkV6);
        }
        return localV6;
    }

    /**
     * Merges the DNS servers of every tunnel, URLR included, keeping only the address families
     * asked for, plus all search domains; every tunnel's dnsParams must be non-null. With both
     * flags false, only search domains are returned.
     */
    public DnsParams getDnsParams(boolean forGatewayV4, boolean forGatewayV6) {
        List<InetAddress> dnses = new ArrayList<>();
        List<String> search_domains = new ArrayList<>();

        for (Map.Entry<TunnelType, TunnelSettings> entry : tunnels.entrySet()) {
            DnsParams params = entry.getValue().dnsParams;
            for (InetAddress dns : params.dnsServers) {
                boolean isV4 = isIpv4(dns);
                if (forGatewayV4 && isV4) {
                    dnses.add(dns);
                }
                if (forGatewayV6 && !isV4) {
                    dnses.add(dns);
                }
            }
            search_domains.addAll(params.search_domains);
        }
        return new DnsParams(dnses, search_domains, true);
    }

    /**
     * Finds the smallest positive MTU across tunnels, ignoring zero and negative values, and
     * returns Integer.MAX_VALUE if none is positive. For MTUs 1500, 0 and 1420, the result is
     * 1420.
     */
    public int getMinMtu() {
        int mtu = Integer.MAX_VALUE;
        for (Map.Entry<TunnelType, TunnelSettings> entry : tunnels.entrySet()) {
            int tmpMtu = entry.getValue().mtu;
            if (tmpMtu < mtu && tmpMtu > 0)
                mtu = tmpMtu;
        }
        return mtu;
    }

    public int getTunnelCount() {
        return tunnels.size();
    }

    /**
     * True once any non-URLR tunnel has its own IPv4 network.
     */
    public boolean isIPv4Available() {
        for (Map.Entry<TunnelType, TunnelSettings> entry : tunnels.entrySet()) {
            if (entry.getKey() == TunnelType.URLR)
                continue;

            if (entry.getValue().ownNetworkV4 != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isIPv6Available() {
        for (Map.Entry<TunnelType, TunnelSettings> entry : tunnels.entrySet()) {
            if (entry.getKey() == TunnelType.URLR)
                continue;

            if (entry.getValue().ownNetworkV6 != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the type of settings is used for the lookup, and an absent type throws
     * IllegalArgumentException. The removed settings are returned, and the route state is not
     * recomputed here.
     */
    public TunnelSettings removeTunnel(TunnelSettings settings) {
        TunnelSettings tunnel = tunnels.get(settings.type);
        if (tunnel == null) {
            throw new IllegalArgumentException("can't find tunnel type " + settings.type);
        }
        tunnel = tunnels.remove(settings.type);
        return tunnel;
    }
}
