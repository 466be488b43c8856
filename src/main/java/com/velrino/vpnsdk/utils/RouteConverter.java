/*
 * Flattens a NetworkRoutes object into one RouteDestination array, each destination built from a
 * route's address string and prefix length.
 */
package com.velrino.vpnsdk.utils;

import com.velrino.urlrsdk.utils.IpUtils.Ipv4Cidr;
import com.velrino.urlrsdk.utils.IpUtils.Ipv6Cidr;
import com.velrino.vpnsdk.model.NetworkRoutes;
import com.velrino.vpnsdk.model.RouteDestination;

import java.util.List;

public class RouteConverter {
    public static RouteDestination[] toDestinations(NetworkRoutes routes) {
        List<Ipv4Cidr> v4Routes = routes.getV4Routes();
        List<Ipv6Cidr> v6Routes = routes.getV6Routes();

        // The array is sized exactly, with IPv4 routes first and then IPv6, each in list order;
        // the shared index i continues from the first loop into the second.
        RouteDestination[] result = new RouteDestination[v4Routes.size() + v6Routes.size()];
        int i = 0;
        for (Ipv4Cidr route : v4Routes) {
            result[i] = new RouteDestination(route.getAddressString(), route.getPrefixLength());
            ++i;
        }

        for (Ipv6Cidr route : v6Routes) {
            result[i] = new RouteDestination(route.getAddressString(), route.getPrefixLength());
            ++i;
        }

        return result;
    }
}
