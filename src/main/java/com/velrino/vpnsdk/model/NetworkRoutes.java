/*
 * Holds IPv4 and IPv6 route lists and hands them out as read-only views. The lists are either
 * split from a mixed list of destinations by IpUtils.splitRoutes or passed in directly.
 */
package com.velrino.vpnsdk.model;

import android.util.Pair;

import com.velrino.urlrsdk.utils.IpUtils;

import java.util.Collections;
import java.util.List;

public class NetworkRoutes {
    private final List<IpUtils.Ipv4Cidr> v4Routes;
    private final List<IpUtils.Ipv6Cidr> v6Routes;

    public List<IpUtils.Ipv4Cidr> getV4Routes() {
        // Creates a new read-only view on each call without copying, so changes made by the list's
        // owner still show. A null list throws NullPointerException here.
        return Collections.unmodifiableList(v4Routes);
    }

    public List<IpUtils.Ipv6Cidr> getV6Routes() {
        return Collections.unmodifiableList(v6Routes);
    }

    public NetworkRoutes(List<RouteDestination> routes) {
        final Pair<List<IpUtils.Ipv4Cidr>, List<IpUtils.Ipv6Cidr>> pair =
                IpUtils.splitRoutes(routes);
        v4Routes = pair.first;
        v6Routes = pair.second;
    }
    public NetworkRoutes(List<IpUtils.Ipv4Cidr> v4Routes, List<IpUtils.Ipv6Cidr> v6Routes) {
        this.v4Routes = v4Routes;
        this.v6Routes = v6Routes;
    }
}
