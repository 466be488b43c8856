/*
 * Holds one route as an address string plus a prefix length, checked when built. A text address
 * containing a colon is treated as IPv6 and allows prefixes up to 128; any other address allows up
 * to 32. A numeric address is turned into dotted IPv4 text. isIPv4 and isIPv6 just test the stored
 * text for a dot or a colon.
 */
package com.velrino.vpnsdk.model;

public class RouteDestination {

    /**
     * Network address.
     */
    private final String address;

    /**
     * Network prefix length.
     */
    private final int prefix;

    public RouteDestination(String address, int prefix) {
        int max_prefix = address.contains(":") ? 128 : 32;

        if (0 > prefix || prefix > max_prefix) {
            throw new IllegalArgumentException("prefix must be between 0 and " + max_prefix);
        }

        this.address = address;
        this.prefix = prefix;
    }

    public RouteDestination(long addr, long prefix) {
        if (0 > prefix || prefix > 32) {
            throw new IllegalArgumentException("prefix must be between 0 and " + 32);
        }

        this.prefix = (int) prefix;

        this.address = "" + (int) ((addr & 0xFF000000L) >> 24L) + '.' + (int) ((addr & 0x00FF0000L) >> 16L)
                + '.' + (int) ((addr & 0x0000FF00L) >> 8L) + '.' + (int) (addr & 0x000000FFL);
    }

    public String getAddress() {
        return address;
    }

    public int getPrefix() {
        return prefix;
    }

    public boolean isIPv4() {
        return address.contains(".");
    }

    public boolean isIPv6() {
        return address.contains(":");
    }

    @Override
    public String toString() {
        return "RouteDestination{" + address + "/" + prefix + "}";
    }
}
