/*
 * Holds an inclusive range of IPv4 or IPv6 addresses as InetAddress bounds plus numeric bounds:
 * longs for IPv4, with the BigIntegers left at zero, and unsigned BigIntegers for IPv6, with the
 * longs left at zero. Each method picks its branch from the byte length, 4 or 16, of this range's
 * start address. Every constructor that takes an address and a prefix goes through
 * getNetworkBounds, so an address that is not aligned to its prefix is widened to its whole
 * network. exclude subtracts one range from another and returns an IpRange or an IpRange[], which
 * IpRangeSet unpacks.
 */
package com.velrino.vpnsdk.utils;

import android.util.Pair;

import com.velrino.urlrsdk.utils.IpUtils.Ipv4Cidr;
import com.velrino.urlrsdk.utils.IpUtils.Ipv6Cidr;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class IpRange {
    /**
     * Set only for IPv6 ranges; for IPv4 both stay 0.
     */
    private final BigInteger startBig;
    private final BigInteger endBig;

    /**
     * Set only for IPv4 ranges; for IPv6 both stay 0, so getStart, getEnd and isSingleAddress read
     * only these.
     */
    private final long startLong;
    private final long endLong;
    private final InetAddress address;
    private final InetAddress endAddress;

    /**
     * Returns the first and last address of the network that holds networkAddress under
     * prefixLength, each as 4 or 16 bytes to match the address family.
     */
    private Pair<byte[], byte[]> getNetworkBounds(InetAddress networkAddress, int prefixLength) {
        ByteBuffer byteBuffer;
        int bytesLength;
        if (networkAddress.getAddress().length == 4) {
            byteBuffer = ByteBuffer.allocate(4).putInt(0xffffffff);
            bytesLength = 4;
        } else {
            byteBuffer = ByteBuffer.allocate(16).putLong(0xffffffffffffffffL).putLong(0xffffffffffffffffL);
            bytesLength = 16;
        }

        // All ones negated becomes a value with the n address bits at zero and every bit above
        // them set; an arithmetic shift right by prefixLength moves that pattern down, leaving
        // ones in the top prefixLength address bits. For /24 in IPv4 the address part is
        // 255.255.255.0.
        BigInteger mask = (new BigInteger(1, byteBuffer.array())).not().shiftRight(prefixLength);
        ByteBuffer buffer = ByteBuffer.wrap(networkAddress.getAddress());
        BigInteger ipVal = new BigInteger(1, buffer.array());
        BigInteger startIp = ipVal.and(mask);
        BigInteger endIp = startIp.add(mask.not());

        // BigInteger.toByteArray drops leading zero bytes and may add a sign byte, so the address
        // width, 4 or 16, is passed to Utils.toBytes with it.
        byte[] startIpArr = Utils.toBytes(startIp.toByteArray(), bytesLength);
        byte[] endIpArr = Utils.toBytes(endIp.toByteArray(), bytesLength);
        return new Pair<>(startIpArr, endIpArr);
    }

    public IpRange() throws UnknownHostException {
        address = InetAddress.getByName("0.0.0.0");
        endAddress = address;
        startLong = 0L;
        endLong = 0L;
        startBig = new BigInteger("0");
        endBig = new BigInteger("0");
    }
    public IpRange(String ipRangeCidr) throws UnknownHostException {
        if (!ipRangeCidr.contains("/")) throw new IllegalArgumentException("not a valid CIDR");
        String networkAddressString = ipRangeCidr.substring(0, ipRangeCidr.indexOf("/"));
        int prefix = Integer.parseInt(ipRangeCidr.substring(ipRangeCidr.indexOf("/") + 1));
        InetAddress networkAddress = InetAddress.getByName(networkAddressString);
        Pair<byte[], byte[]> networkBounds = getNetworkBounds(networkAddress, prefix);
        address = InetAddress.getByAddress(networkBounds.first);
        endAddress = InetAddress.getByAddress(networkBounds.second);
        if (networkBounds.first.length == 4) {
            startLong = Utils.inet2int(address);
            endLong = Utils.inet2int(this.endAddress);
            startBig = new BigInteger("0");
            endBig = new BigInteger("0");
        } else {
            startLong = endLong = 0L;
            startBig = new BigInteger(1, networkBounds.first);
            endBig = new BigInteger(1, networkBounds.second);
        }
    }

    public IpRange(Ipv4Cidr ip4range) throws UnknownHostException {
        Pair<byte[], byte[]> networkBounds = getNetworkBounds(Utils.int2inet(ip4range.getFirstAddress()), ip4range.getPrefixLength());
        address = InetAddress.getByAddress(networkBounds.first);
        endAddress = InetAddress.getByAddress(networkBounds.second);
        startLong = Utils.inet2int(address);
        endLong = Utils.inet2int(this.endAddress);
        startBig = new BigInteger("0");
        endBig = new BigInteger("0");
    }


    public IpRange(Ipv6Cidr ip6range) throws UnknownHostException {
        startLong = 0L;
        endLong = 0L;
        // The BigInteger start is turned into 16 bytes so InetAddress builds an IPv6 address
        // before the prefix is applied.
        Pair<byte[], byte[]> networkBounds = getNetworkBounds(InetAddress.getByAddress(Utils.toBytes(ip6range.getFirstAddress().toByteArray(), 16)), ip6range.getPrefixLength());
        address = InetAddress.getByAddress(networkBounds.first);
        endAddress = InetAddress.getByAddress(networkBounds.second);
        startBig = new BigInteger(1, networkBounds.first);
        endBig = new BigInteger(1, networkBounds.second);
    }

    public IpRange (InetAddress networkAddress, int prefixLength) throws UnknownHostException {
        Pair<byte[], byte[]> networkBounds = getNetworkBounds(networkAddress, prefixLength);
        address = InetAddress.getByAddress(networkBounds.first);
        endAddress = InetAddress.getByAddress(networkBounds.second);
        if (networkBounds.first.length == 4) {
            startLong = Utils.inet2int(address);
            endLong = Utils.inet2int(this.endAddress);
            startBig = new BigInteger("0");
            endBig = new BigInteger("0");
        } else {
            startLong = endLong = 0L;
            startBig = new BigInteger(1, networkBounds.first);
            endBig = new BigInteger(1, networkBounds.second);
        }
    }

    /**
     * Bounds are taken as given and inclusive; exclude uses this constructor to build the IPv4
     * pieces that remain.
     */
    public IpRange(long range_start, long range_end) throws UnknownHostException {
        startLong = range_start;
        endLong = range_end;
        address = Utils.int2inet(range_start);
        endAddress = Utils.int2inet(range_end);
        startBig = new BigInteger("0");
        endBig = new BigInteger("0");
    }

    /**
     * IPv6 bounds, taken as unsigned values and written as 16 bytes each.
     */
    public IpRange(BigInteger range_start, BigInteger range_end) throws UnknownHostException {
        startLong = endLong = 0L;
        startBig = range_start;
        endBig = range_end;
        address = InetAddress.getByAddress(Utils.toBytes(range_start.toByteArray(), 16));
        endAddress = InetAddress.getByAddress(Utils.toBytes(range_end.toByteArray(), 16));
    }

    public boolean overlaps(IpRange other) {
        if (address.getAddress().length == 4) {
            return !(startLong > other.startLong || endLong < other.endLong);
        } else {
            return !(startBig.compareTo(other.startBig) > 0 || endBig.compareTo(other.endBig) < 0);
        }
    }

    public long getStart() {
        return startLong;
    }

    public long getEnd() {
        return endLong;
    }

    /**
     * Returns a boxed Long for IPv4 and a BigInteger for IPv6, so a check such as equals(0L) can
     * only match an IPv4 range.
     */
    public Object getStartValue() {
        if (address.getAddress().length == 4) {
            return startLong;
        } else {
            return startBig;
        }
    }
    public Object getEndValue() {
        if (address.getAddress().length == 4) {
            return endLong;
        } else {
            return endBig;
        }
    }

    /**
     * Compares only the long bounds.
     */
    public boolean isSingleAddress() {
        return (endLong == startLong);
    }

    public Object exclude(IpRange other) throws UnknownHostException {
        if (address.getAddress().length == 4) {
            if (startLong > other.endLong || endLong < other.startLong) {
                return this;
            }
        } else {
            if (startBig.compareTo(other.endBig) > 0 || endBig.compareTo(other.startBig) < 0) {
                return this;
            }
        }
        // this range lies entirely within the other range
        if (other.overlaps(this)) {
            return new IpRange();
        }

        // Here other lies inside this: a shared start leaves only the part after other, a shared
        // end only the part before it, and otherwise both parts remain.
        if (overlaps(other)) {
            if (address.getAddress().length == 4) {
                if (startLong == other.startLong) {
                    return new IpRange(other.endLong + 1L, endLong);
                }
                if (endLong == other.endLong) {
                    return new IpRange(startLong, other.startLong - 1L);
                }
                IpRange s1 = new IpRange(startLong, other.startLong - 1L);
                IpRange s2 = new IpRange(other.endLong + 1L, endLong);
                return new IpRange[]{s1, s2};
            } else {
                if (startBig.compareTo(other.startBig) == 0) {
                    return new IpRange(other.endBig.add(new BigInteger("1")), endBig);
                }
                if (endBig.compareTo(other.endBig) == 0) {
                    return new IpRange(startBig, other.startBig.subtract(new BigInteger("1")));
                }
                IpRange s1 = new IpRange(startBig, other.startBig.subtract(new BigInteger("1")));
                IpRange s2 = new IpRange(other.endBig.add(new BigInteger("1")), endBig);
                return new IpRange[]{s1, s2};
            }
        }

        // Only a partial overlap reaches this point: if this starts first, its part before other
        // is kept, otherwise its part after other.
        if (address.getAddress().length == 4) {
            if (startLong < other.startLong) {
                return new IpRange(startLong, other.startLong - 1L);
            }
            return new IpRange(other.endLong + 1L, endLong);
        } else {
            if (startBig.compareTo(other.startBig) < 0) {
                return new IpRange(startBig, other.startBig.subtract(new BigInteger("1")));
            }
            return new IpRange(other.endBig.add(new BigInteger("1")), endBig);
        }
    }
}
