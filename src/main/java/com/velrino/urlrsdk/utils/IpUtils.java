/*
 * Converts between textual, numeric and CIDR forms of IPv4 and IPv6 addresses for routing code.
 * IPv4 addresses are held as unsigned 32-bit values in a long, IPv6 addresses as BigInteger
 * through the com.googlecode.ipv6 library, and Ipv4Cidr and Ipv6Cidr share the Cidr base so either
 * family can be passed around as one type. summarizeRange and ipv6Range turn an address interval
 * into a list of aligned blocks, and splitRoutes sorts RouteDestination entries into the two
 * families. Conversion failures are mostly logged and mapped to null, zero or false.
 */
package com.velrino.urlrsdk.utils;

import android.util.Log;
import android.util.Pair;

import com.velrino.urlrsdk.model.Policy;
import com.velrino.vpnsdk.model.RouteDestination;
import com.velrino.vpnsdk.model.VpnSdkSettings;
import com.velrino.vpnsdk.utils.IpRange;
import com.velrino.vpnsdk.utils.Utils;

import com.googlecode.ipv6.IPv6Address;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IpUtils {

    /**
     * Returns null, after logging, when the library rejects the value.
     */
    public static String bigIntegerToIp(BigInteger addr) {
        try {
            IPv6Address ip = IPv6Address.fromBigInteger(addr);
            return ip.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IPv6", "BigInteger2IP: (" + addr + ")" + e.toString());
        }
        return null;
    }

    /**
     * Any parse failure yields BigInteger.ZERO, so from the result alone an invalid string cannot
     * be told apart from the all-zero address.
     */
    public static BigInteger ipToBigInteger(String ip) {
        try {
            IPv6Address ip6 = IPv6Address.fromString(ip);
            return ip6.toBigInteger();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IPv6", "IP2BigInteger: " + e.toString());
        }
        return BigInteger.ZERO;
    }

    public static long ipv4ToLong(String ip) {
        String[] octects = ip.split("\\.");

        if (octects.length != 4) {
            return 0;
        }

        long ipval = 0L;
        for (int i = 3; i >= 0; i--) {
            long obit = Long.parseLong(octects[3 - i]);
            ipval |= (obit << (i << 3));
        }
        return ipval;
    }

    public static String longToIpv4(long ip) {
        long b3 = ip >>> 24;
        long b2 = (ip & 0xFFFFFF) >>> 16;
        long b1 = (ip & 0xFFFF) >>> 8;
        long b0 = ip & 0xFF;
        return (b3 + "." + b2 + "." + b1 + "." + b0);
    }

    public static BigInteger nextAddress(BigInteger ip) {
        return ip.add(BigInteger.ONE);
    }

    public static BigInteger previousAddress(BigInteger ip) {

        return ip.subtract(BigInteger.ONE);
    }

    // Splits the range [from, to] into aligned IPv4 CIDR blocks
    public static List<Ipv4Cidr> summarizeRange(long from, long to) {
        long begin = from;
        long end = to;

        List<Ipv4Cidr> cidrs = new ArrayList<>();

        // Each pass emits the largest block that starts at begin, is aligned to its own size and
        // ends no later than end, then moves begin just past it; if from is greater than to the
        // list stays empty. For from 1 and to 6 the blocks are 1/32, 2/31, 4/31 and 6/32 in raw
        // numbers.
        while (begin <= end) {
            // largest number of host bits that begin is aligned to
            int hostBits;
            // The loop stops at the first set bit of begin, so hostBits ends as its count of
            // trailing zero bits; for begin 0 the mask of 0 at next 32 never breaks and hostBits
            // reaches 32.
            for (hostBits = 0; hostBits < 32; hostBits++) {
                int next = hostBits + 1;
                long mask = ((next < 32) ? ((1 << next) - 1) ^ 0xffffffffL : 0L);
                if ((mask & begin) != begin) {
                    break;
                }
            }

            // Shrinks the block until it fits: with begin 4 and end 6, hostBits 2 reaches 7, which
            // is past end, so hostBits 1 takes 4..5 and the next pass starts at 6.
            for (; hostBits >= 0; hostBits--) {
                long maxsizeIP;
                if (hostBits < 32) {
                    long mask = (1 << hostBits) - 1;
                    // Keeps begin's network bits and sets every host bit, giving the last address
                    // of the candidate block.
                    maxsizeIP = mask | ((mask ^ 0xffffffffL) & begin);
                } else {
                    maxsizeIP = 0xffffffffL;
                }
                if (maxsizeIP <= end) {
                    cidrs.add(new Ipv4Cidr(begin, 32 - hostBits));
                    begin = maxsizeIP + 1;
                    break;
                }
            }
            if (begin == 0) {
                // No more range to consume
                return cidrs;
            }
        }

        return cidrs;
    }

    /**
     * Returns an empty list unless start is strictly below end, so a single-address range with
     * start equal to end produces no subnets. Library failures are swallowed and the subnets
     * gathered before the failure are returned.
     */
    public static List<Ipv6Cidr> ipv6Range(BigInteger start, BigInteger end) {
        List<Ipv6Cidr> result = new ArrayList<>();
        if (start.compareTo(end) >= 0)
            return result;

        try {
            IPv6Address ipv6Start = IPv6Address.fromBigInteger(start);
            IPv6Address ipv6End = IPv6Address.fromBigInteger(end);
            Iterator<com.googlecode.ipv6.IPv6Network> subnets = com.googlecode.ipv6.IPv6AddressRange.fromFirstAndLast(ipv6Start, ipv6End).toSubnets();
            while (subnets.hasNext()) {
                result.add(new Ipv6Cidr(subnets.next().toString()));
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Accepts only strings that Policy.isValidCidr approves and whose prefix is 1 to 32; prefix 0
     * is rejected, and any parse exception yields false.
     */
    public static boolean isValidIpv4Cidr(String ipCidr) {
        try {
            int prefix;
            if (Policy.isValidCidr(ipCidr) &&
                    (prefix = Integer.parseInt(ipCidr.split("/")[1])) >= 1 &&
                    prefix <= 32) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Same rules with a prefix of 1 to 128, and the address part must also parse as IPv6 and lie
     * between 0 and IPv6Address.MAX.
     */
    public static boolean isValidIpv6Cidr(String ipCidr) {
        try {
            int prefix;
            if (Policy.isValidCidr(ipCidr)) {
                String[] parts = ipCidr.split("/");
                if ((prefix = Integer.valueOf(parts[1])) >= 1 && prefix <= 128) {
                    BigInteger ip = IPv6Address.fromString(parts[0]).toBigInteger();
                    if (ip.compareTo(BigInteger.ZERO) < 0) {
                        return false;
                    }
                    return ip.compareTo(IPv6Address.MAX.toBigInteger()) <= 0;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Null entries are skipped and each list keeps input order. IPv6 addresses go through
     * ipToBigInteger, so an unparsable one becomes 0 with its prefix kept.
     */
    public static Pair<List<Ipv4Cidr>, List<Ipv6Cidr>> splitRoutes(List<RouteDestination> routes) {

        List<Ipv4Cidr> ipv4Routes = new ArrayList<>();
        List<Ipv6Cidr> ipv6Routes = new ArrayList<>();
        for (RouteDestination r : routes) {

            if (r == null) {
                continue;
            }

            if (r.isIPv6()) {
                ipv6Routes.add(new Ipv6Cidr(ipToBigInteger(r.getAddress()), r.getPrefix()));
            } else {
                ipv4Routes.add(new Ipv4Cidr(r.getAddress(), r.getPrefix()));
            }
        }
        return new Pair<>(ipv4Routes, ipv6Routes);
    }

    static long prefixMask(long prefix) {
        long mask = 0xFFFFFFFF00000000L;
        mask >>= (int)prefix;
        mask &= 0xFFFFFFFFL;
        return mask;
    }

    /**
     * Base type whose accessors return null, -1 and null; Ipv4Cidr and Ipv6Cidr override all
     * three.
     */
    public static class Cidr {
        /**
         * Wraps one address as a host route: /32 for IPv4, /128 for everything else.
         */
        public static Cidr fromAddress(InetAddress inetAddress) {
            if (VpnSdkSettings.isIpv4(inetAddress))
                return new IpUtils.Ipv4Cidr(inetAddress, 32);

            return new IpUtils.Ipv6Cidr(inetAddress, 128);
        }

        public String getAddressString() { return null; }
        public int getPrefixLength() {return -1;}
        public AddressFamily getFamily() {return null;}
    }

    /**
     * The address is stored as given, not masked, so host bits may be set; getFirstAddress applies
     * the mask where the network boundary is needed.
     */
    public static class Ipv4Cidr extends Cidr implements Comparable<Ipv4Cidr> {
        final long address;
        final int prefixLength;

        public Ipv4Cidr(String ip, int prefixLength) {
            this.prefixLength = prefixLength;
            this.address = ipv4ToLong(ip);
        }

        public Ipv4Cidr(String cidr) {
            String[]t = cidr.split("/");
            address = ipv4ToLong(t[0]);
            prefixLength = Integer.parseInt(t[1]);
        }

        public Ipv4Cidr(long address, int prefixLength) {
            this.prefixLength = prefixLength;
            this.address = address;
        }

        public Ipv4Cidr(InetAddress inetAddress, int prefixLength) {
            this.prefixLength = prefixLength;
            this.address = Utils.inet2int(inetAddress);
        }

        @Override
        public String getAddressString() {
            return longToIpv4(address);
        }

        @Override
        public int getPrefixLength() {
            return prefixLength;
        }

        @Override
        public AddressFamily getFamily() {
            return AddressFamily.V4;
        }

        public int compareTo(Ipv4Cidr cidr) {
            if (address != cidr.address) {
                return (Long.valueOf(address)).compareTo(cidr.address);
            }
            return (Integer.valueOf(prefixLength).compareTo(cidr.prefixLength));
        }

        /**
         * Returns whatever IpRange.exclude produces for this block with other removed, or null if
         * building an IpRange throws UnknownHostException.
         */
        public Object getIntersection(Ipv4Cidr other) {
            try {
                IpRange range = new IpRange(this);
                return range.exclude(new IpRange(other));
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return null;
            }
        }

        public long getFirstAddress() {
            return address & prefixMask(prefixLength);
        }

        public long getLastAddress() {
            return getFirstAddress() + (~prefixMask(prefixLength) & 0xFFFFFFFFL);
        }

        public long getNextNetwork() {
            return increment(getLastAddress());
        }

        public long getPreviousNetwork() {
            return decrement(getFirstAddress());
        }

        public String toCidrString() {
            return getAddressString() + "/" + getPrefixLength();
        }

        /**
         * Two blocks overlap when either one's first address lies inside the other; the second
         * check covers a block that starts earlier and encloses this one.
         */
        public boolean overlaps(Ipv4Cidr cidr) {
            long first0 = getFirstAddress();
            long last0 = getLastAddress();
            long first1 = cidr.getFirstAddress();
            if ((first0 <= first1 && first1 <= last0)) {
                return true;
            }
            long last1 = cidr.getLastAddress();
            return first1 <= first0 && first0 <= last1;
        }

        public boolean contains(InetAddress ip) {
            long a = Utils.inet2int(ip);
            return (getFirstAddress() <= a && a <= getLastAddress()) ? true : false;
        }

        @Override
        public String toString() {
            if (getPrefixLength() == 32) {
                return toCidrString();
            } else {
                return toCidrString() + " = [" + longToIpv4(getFirstAddress()) + "..." + longToIpv4(getLastAddress()) + "]";
            }
        }
    }

    /**
     * Like Ipv4Cidr, the address is kept unmasked, here as a BigInteger.
     */
    public static class Ipv6Cidr extends Cidr implements Comparable<Ipv6Cidr> {
        final BigInteger address;
        final int prefixLength;

        public Ipv6Cidr(BigInteger address, int prefixLength) {
            this.address = address;
            this.prefixLength = prefixLength;
        }

        public Ipv6Cidr(String address, int prefixLength) {
            this.address = ipToBigInteger(address);
            this.prefixLength = prefixLength;
        }

        public Ipv6Cidr(InetAddress address, int prefixLength) {
            this.address = ipToBigInteger(address.getHostAddress());
            this.prefixLength = prefixLength;
        }

        public Ipv6Cidr(String cidr) {
            String[] t = cidr.split("/");
            address = ipToBigInteger(t[0]);
            prefixLength = Integer.parseInt(t[1]);
        }

        @Override
        public String getAddressString() {
            return bigIntegerToIp(address);
        }

        @Override
        public int getPrefixLength() {
            return prefixLength;
        }

        @Override
        public AddressFamily getFamily() {
            return AddressFamily.V6;
        }

        public int compareTo(Ipv6Cidr cidr) {
            int r = address.compareTo(cidr.address);
            if (r != 0) {
                return r;
            }
            return (Integer.valueOf(prefixLength).compareTo(cidr.prefixLength));
        }

        public Object getIntersection(Ipv6Cidr other) {
            try {
                IpRange range = new IpRange(this);
                return range.exclude(new IpRange(other));
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Formats this block as text and lets IPv6Network compute the network start from it;
         * getLastAddress does the same for the end.
         */
        public BigInteger getFirstAddress() {
            return com.googlecode.ipv6.IPv6Network.fromString(toCidrString()).getFirst().toBigInteger();
        }

        public BigInteger getLastAddress() {
            return com.googlecode.ipv6.IPv6Network.fromString(toCidrString()).getLast().toBigInteger();
        }

        public BigInteger getNextNetwork() {
            return nextAddress(getLastAddress());
        }

        public BigInteger getPreviousNetwork() {
            return previousAddress(getFirstAddress());
        }

        public String toCidrString() {
            return getAddressString() + "/" + getPrefixLength();
        }

        public boolean overlaps(Ipv6Cidr cidr) {
            BigInteger first0 = getFirstAddress();
            BigInteger last0 = getLastAddress();
            BigInteger first1 = cidr.getFirstAddress();
            if ((first0.compareTo(first1) <= 0 && first1.compareTo(last0) <= 0)) {
                return true;
            }

            BigInteger last1 = cidr.getLastAddress();
            return first1.compareTo(first0) <= 0 && first0.compareTo(last1) <= 0;
        }

        /**
         * Membership is decided by IPv6Network; unlike the IPv4 contains, no numeric bounds are
         * compared here.
         */
        public boolean contains(InetAddress ip) {
            IPv6Address v6 = IPv6Address.fromInetAddress(ip);
            return com.googlecode.ipv6.IPv6Network.fromString(toCidrString()).contains(v6);
        }

        @Override
        public String toString() {
            if (getPrefixLength() == 128) {
                return toCidrString();
            } else {
                return toCidrString() + " = [" + bigIntegerToIp(getFirstAddress()) + "..." + bigIntegerToIp(getLastAddress()) + "]";
            }
        }
    }

    /**
     * Not wrapped to 32 bits: incrementing 0xFFFFFFFF gives 4294967296.
     */
    public static long increment(long address) {
        return address + 1L;
    }

    public static long decrement(long address) {
        return address - 1L;
    }

    public enum AddressFamily {
        V4, V6
    }
}
