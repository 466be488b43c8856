/*
 * Bundles what a tunnel interface needs: type, included and excluded routes, own IPv4 and IPv6
 * networks, DNS parameters, MTU and NAT64 prefixes. Every field is public and final and is set
 * once in the constructor. The only logic is parsing the NAT64 prefix string.
 */
package com.velrino.vpnsdk.model;

import android.text.TextUtils;

import com.velrino.urlrsdk.utils.IpUtils;

import java.util.ArrayList;
import java.util.List;

public class TunnelSettings {

    /**
     * Type of VPN.
     */
    public final TunnelType type;

    /**
     * List of Routes
     */
    public final NetworkRoutes includedRoutes;

    /**
     * List of Excluded Routes
     */
    public final NetworkRoutes excludedRoutes;

    /**
     * DNS parameters
     */
    public final DnsParams dnsParams;

    /**
     * MTU
     */
    public final int mtu;

    /**
     * Internal IPv4 address
     */
    public final IpUtils.Ipv4Cidr ownNetworkV4;

    /**
     * Internal IPv6 address
     */
    public final IpUtils.Ipv6Cidr ownNetworkV6;

    /**
     * List of NAT64 prefixes
     */
    public final List<IpUtils.Ipv6Cidr> nat64 = new ArrayList<>();

    public TunnelSettings(TunnelType type,  NetworkRoutes routes,
                          NetworkRoutes excludeRoutes,
                          IpUtils.Ipv4Cidr ownAddressV4,
                          IpUtils.Ipv6Cidr ownAddressV6,
                          DnsParams dnsParams,
                          int mtuSize,
                          String nat64prefixes) {
        this.type = type;
        this.includedRoutes = routes;
        this.excludedRoutes = excludeRoutes;
        ownNetworkV4 = ownAddressV4;
        ownNetworkV6 = ownAddressV6;
        this.dnsParams = dnsParams;
        mtu = mtuSize;
        // A null or empty string leaves nat64 empty. Otherwise the string is split on semicolons
        // and each piece is parsed as an IPv6 CIDR; e.g. "64:ff9b::/96;2001:db8::/96" gives two
        // entries. What happens with a malformed piece depends on Ipv6Cidr.
        if (!TextUtils.isEmpty(nat64prefixes)) {
            for (String prefix : nat64prefixes.split(";")) {
                nat64.add(new IpUtils.Ipv6Cidr(prefix));
            }
        }
    }
}
