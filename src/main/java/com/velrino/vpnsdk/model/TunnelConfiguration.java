/*
 * Describes the result of setting up a tunnel: either a failure carrying an error code, or a
 * success carrying routes, DNS parameters, MTU, own address, peer and expiry. Routes can come from
 * "addr/prefix" strings, from packed numeric pairs, or already built through Builder.
 * addExcludedNetworks and addIncludedNetworks never change the instance; they return a new one
 * through the private constructor. toSettings turns a configuration into a TunnelSettings, adding
 * a NAT64 prefix chosen for the current connection's IP families.
 */
package com.velrino.vpnsdk.model;

import androidx.annotation.Keep;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.utils.IpUtils;
import com.velrino.urlrsdk.utils.ConnectivityUtils;
import com.velrino.urlrsdk.utils.ReputationUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TunnelConfiguration {
    @Keep
    private static final String TAG = "TunnelConfiguration";

    /**
     * Status
     */
    private final Status status;

    /**
     * Connection failure error.
     */
    private final int error;

    /**
     * Routes
     */
    private final RouteDestination[] includedRoutes;

    /**
     * Excluded Routes
     */
    private final RouteDestination[] excludedRoutes;

    /**
     * DNS parameters
     */
    private final DnsParams dnsParams;

    /**
     * MTU of tunnel interface.
     */
    private final int tunmtu;

    /**
     * Epoch time (seconds).
     */
    private final long expiration;

    /**
     * Own address inside the tunnel.
     */
    private final InetAddress om_addr;

    /**
     * Peer
     */
    private final String peer;

    /**
     * Tunnel type
     */
    private final NemoTunnelType tuntype;

    /**
     * Whether all traffic goes through the tunnel.
     */
    private boolean fullTunnel;

    /**
     * Is tunnel's configuration updated from previous.
     */
    private final boolean updated;

    /**
     * Policy for saving the certificate.
     */
    private final CertificateSavingPolicy certificateSavingPolicy;

    /**
     * Failure result, where only the error code matters. Routes stay null, which getRoutes and
     * getExcludedRoutes report as empty lists, and DNS parameters are built from all-null inputs.
     */
    public TunnelConfiguration(int error) {
        status = Status.FAILURE;
        this.error = error;
        includedRoutes = null;
        excludedRoutes = null;
        expiration = 0L;
        om_addr = null;
        peer = null;
        tuntype = NemoTunnelType.IPSEC;
        tunmtu = 0;
        updated = false;
        certificateSavingPolicy = null;
        dnsParams = new DnsParams(null, null, null, null);
    }

    /**
     * Success result from text routes. Both arrays go through parseRoutes, so entries that can't
     * be parsed are dropped and nothing is thrown for them.
     */
    public TunnelConfiguration(String[] searchDomains, String[] routes, String[] excludeRoutes,
                               long expiration, InetAddress om_addr, String peer, NemoTunnelType tuntype,
                               InetAddress dns1, InetAddress dns2, InetAddress dns3, int tunmtu,
                               boolean updated, boolean fullTunnel, CertificateSavingPolicy certificateSavingPolicy) {
        status = Status.SUCCESS;
        error = 0;
        includedRoutes = parseRoutes(routes);
        excludedRoutes = parseRoutes(excludeRoutes);
        this.expiration = expiration;
        this.om_addr = om_addr;
        this.peer = peer;
        this.tuntype = tuntype;
        this.tunmtu = tunmtu;
        this.updated = updated;
        this.fullTunnel = fullTunnel;
        this.certificateSavingPolicy = certificateSavingPolicy;
        dnsParams = new DnsParams(searchDomains, dns1, dns2, dns3);
    }

    /**
     * Success result from packed numeric IPv4 routes (see long2Routes). No excluded routes can be
     * given here, so excludedRoutes is an empty array rather than null.
     */
    public TunnelConfiguration(String[] searchDomains, long[] routes, long expiration, InetAddress om_addr,
                               String peer, NemoTunnelType tuntype, InetAddress dns1, InetAddress dns2,
                               InetAddress dns3, int tunmtu, boolean updated, boolean fullTunnel, CertificateSavingPolicy certificateSavingPolicy) {
        status = Status.SUCCESS;
        error = 0;
        includedRoutes = long2Routes(routes);
        excludedRoutes = new RouteDestination[0];
        this.expiration = expiration;
        this.om_addr = om_addr;
        this.peer = peer;
        this.tuntype = tuntype;
        this.tunmtu = tunmtu;
        this.updated = updated;
        this.fullTunnel = fullTunnel;
        this.certificateSavingPolicy = certificateSavingPolicy;
        dnsParams = new DnsParams(searchDomains, dns1, dns2, dns3);
    }

    /**
     * Used by Builder and the add*Networks methods, which already hold RouteDestination arrays. On
     * this path certificateSavingPolicy is always null.
     */
    private TunnelConfiguration(String[] searchDomains, RouteDestination[] routes, RouteDestination[] excludeRoutes,
                                long expiration, InetAddress om_addr, String peer, NemoTunnelType tuntype, InetAddress dns1,
                                InetAddress dns2, InetAddress dns3, int tunmtu, boolean updated, boolean fullTunnel) {
        status = Status.SUCCESS;
        error = 0;
        includedRoutes = routes;
        excludedRoutes = excludeRoutes;
        this.expiration = expiration;
        this.om_addr = om_addr;
        this.peer = peer;
        this.tuntype = tuntype;
        this.tunmtu = tunmtu;
        this.updated = updated;
        this.fullTunnel = fullTunnel;
        this.certificateSavingPolicy = null;
        dnsParams = new DnsParams(searchDomains, dns1, dns2, dns3);
    }

    // Pairs of (address, prefix) values
    private static RouteDestination[] long2Routes(long[] ipsec) {
        RouteDestination[] res = new RouteDestination[ipsec.length / 2];
        if (res.length == 0) {
            return res;
        }

        for (int i = 0; i < res.length; i++) {
            int k = i * 2;
            res[i] = new RouteDestination(ipsec[k], ipsec[k + 1]);
        }

        return res;
    }

    private static RouteDestination[] parseRoutes(String[] routes) {
        RouteDestination[] res = new RouteDestination[routes.length];
        if (res.length == 0) {
            return res;
        }

        String delimiter = routes[0].contains("_") ? "_" : "/";

        int c = 0;
        for (String route : routes) {
            String[] tokens = route.split(delimiter);
            // Entries are dropped if they don't split into exactly two parts, if the prefix isn't
            // numeric, or if it is out of range for the address family. c counts only the accepted
            // entries.
            if (tokens.length == 2) {
                try {
                    RouteDestination r =
                            new RouteDestination(tokens[0], Integer.parseInt(tokens[1]));
                    res[c++] = r;
                } catch (Exception ignored) {

                }
            }
        }

        // Trims the unused tail so the result holds no nulls; e.g. three inputs with one bad entry
        // give an array of length 2.
        return c == res.length ? res : Arrays.copyOf(res, c);
    }

    public CertificateSavingPolicy getCertificateSavingPolicy() {
        return certificateSavingPolicy;
    }

    public DnsParams getDnsParams() {
        return dnsParams;
    }

    public int getError() {
        return error;
    }

    /**
     * Returns a read-only view over the stored array, so callers can't change the routes. A null
     * array, as in a failure result, becomes an empty list.
     */
    public List<RouteDestination> getExcludedRoutes() {
        return excludedRoutes == null ? Collections.emptyList() : Collections.unmodifiableList(
                Arrays.asList(excludedRoutes));
    }

    public long getExpiration() {
        return expiration;
    }

    public InetAddress getOm_addr() {
        return om_addr;
    }

    public String getPeer() {
        return peer;
    }

    public List<RouteDestination> getRoutes() {
        return includedRoutes == null ? Collections.emptyList() :
                Collections.unmodifiableList(Arrays.asList(includedRoutes));
    }

    public Status getStatus() {
        return status;
    }

    public int getTunmtu() {
        return tunmtu;
    }

    public NemoTunnelType getTuntype() {
        return tuntype;
    }

    /**
     * expiration is in seconds, so it is multiplied to milliseconds before comparing with the wall
     * clock. A failure result has expiration 0 and therefore always counts as expired.
     */
    public boolean isExpired() {
        return expiration * 1000L < System.currentTimeMillis();
    }

    /**
     * Collects peer, MTU, own address, routes, DNS servers and search domains one call at a time,
     * then build() hands them to the private constructor.
     */
    public static class Builder {
        String peer;
        String sessionName;
        int mtu;
        InetAddress omAddr;

        final List<RouteDestination> includeRoutes = new ArrayList<>();
        final List<RouteDestination> excludeRoutes = new ArrayList<>();
        final List<String> dnsServers = new ArrayList<>();
        final List<String> searchDomains = new ArrayList<>();

        private static final long MAX_EXPIRATION = 100_000_000L;

        /**
         * Every configuration built here gets MAX_EXPIRATION as its expiration and IPSEC as its
         * tunnel type, with updated and fullTunnel both false.
         */
        public TunnelConfiguration build() {
            // toInetAddress always returns three slots, so reading indexes 0..2 can't go out of
            // bounds; servers that are missing or unresolved stay null.
            InetAddress[] toInetAddress = toInetAddress(dnsServers);

            return new TunnelConfiguration(
                    searchDomains.toArray(new String[0]),
                    includeRoutes.toArray(new RouteDestination[0]),
                    excludeRoutes.toArray(new RouteDestination[0]),
                    MAX_EXPIRATION,
                    omAddr,
                    peer,
                    NemoTunnelType.IPSEC,
                    toInetAddress[0],
                    toInetAddress[1],
                    toInetAddress[2],
                    mtu,
                    false,
                    false);
        }

        public Builder addDnsServer(String ip) {
            dnsServers.add(ip);
            return this;
        }

        /**
         * The prefix is checked here, so a mask out of range throws right away rather than at
         * build().
         */
        public Builder addExcludeRoute(String prefixedAddress, int mask) {
            excludeRoutes.add(new RouteDestination(prefixedAddress, mask));
            return this;
        }

        public Builder addRoute(String prefixedAddress, int mask) {
            includeRoutes.add(new RouteDestination(prefixedAddress, mask));
            return this;
        }

        public Builder addSearchDomain(String domain) {
            searchDomains.add(domain);
            return this;
        }

        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        /**
         * The host is resolved now through InetAddress.getByName, which may do a DNS lookup for a
         * name. UnknownHostException goes to the caller and leaves omAddr unchanged.
         */
        public Builder setOmAddr(String host) throws UnknownHostException {
            omAddr = InetAddress.getByName(host);
            return this;
        }

        public Builder setPeer(String peer) {
            this.peer = peer;
            return this;
        }

        public Builder setSessionName(String sessionName) {
            this.sessionName = sessionName;
            return this;
        }

        // Resolves at most three addresses; unresolved ones leave a null slot
        InetAddress[] toInetAddress(List<String> addresses) {
            InetAddress[] toArray = new InetAddress[3];
            int pos = 0;
            for (String address : addresses) {
                // Stops once three slots are used; later addresses are ignored, and failed lookups
                // count toward the three.
                if (pos == 3) {
                    break;
                }
                try {
                    toArray[pos++] = InetAddress.getByName(address);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            return toArray;
        }
    }

    public boolean isFullTunnel() {
        return fullTunnel;
    }

    public boolean isUpdated() {
        return updated;
    }

    public enum Status {
        FAILURE, SUCCESS
    }

    /**
     * The own address becomes a CIDR and goes to the v4 or the v6 slot according to its family,
     * with the other slot left null. The NAT64 prefix text comes from ConnectivityUtils, based on
     * which IP families the connection has, and TunnelSettings parses it.
     */
    public TunnelSettings toSettings(TunnelType type, boolean isIpv4Connection, boolean isIpv6Connection) {
        IpUtils.Cidr addr = IpUtils.Cidr.fromAddress(om_addr);

        final String prefix = ConnectivityUtils.getNat64Prefix(UrlReputationSdk.getContext(),
                isIpv4Connection, isIpv6Connection);

        return new TunnelSettings(type, new NetworkRoutes(Arrays.asList(includedRoutes)),
                new NetworkRoutes(Arrays.asList(excludedRoutes)),
                addr.getFamily() == IpUtils.AddressFamily.V4 ? (IpUtils.Ipv4Cidr) addr : null,
                addr.getFamily() == IpUtils.AddressFamily.V6 ? (IpUtils.Ipv6Cidr) addr : null,
                dnsParams,
                tunmtu,
                prefix);
    }

    public TunnelConfiguration addExcludedNetworks(String[] excludeRoutes) {
        // Builds a new instance with extra excluded routes, combined with the current ones through
        // ReputationUtils.concat. Search domains and at most the first three DNS servers are
        // passed back in. The private constructor sets certificateSavingPolicy to null, so the new
        // instance doesn't carry it over.
        final List<InetAddress> dnsServers = dnsParams.dnsServers;
        final int dnsServerCount = dnsServers.size();

        return new TunnelConfiguration(dnsParams.search_domains.toArray(new String[0]),
                this.includedRoutes, ReputationUtils.concat(this.excludedRoutes, parseRoutes(excludeRoutes)), expiration, om_addr, peer, tuntype,
                dnsServerCount > 0 ? dnsServers.get(0) : null,
                dnsServerCount > 1 ? dnsServers.get(1) : null,
                dnsServerCount > 2 ? dnsServers.get(2) : null,
                tunmtu, updated, fullTunnel);
    }

    public TunnelConfiguration addIncludedNetworks(String[] includeRoutes) {
        // Mirrors addExcludedNetworks, but the new parsed routes join the included list and
        // excluded routes stay as they are.
        final List<InetAddress> dnsServers = dnsParams.dnsServers;
        final int dnsServerCount = dnsServers.size();

        return new TunnelConfiguration(dnsParams.search_domains.toArray(new String[0]),
                ReputationUtils.concat(this.includedRoutes, parseRoutes(includeRoutes)), this.excludedRoutes, expiration, om_addr, peer, tuntype,
                dnsServerCount > 0 ? dnsServers.get(0) : null,
                dnsServerCount > 1 ? dnsServers.get(1) : null,
                dnsServerCount > 2 ? dnsServers.get(2) : null,
                tunmtu, updated, fullTunnel);
    }
}
