package com.velrino.urlrsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IpUtilsTest {

    @Test
    public void ipv6RangeSplitsIntoTheSmallestCoveringNetworks() throws Exception {
        BigInteger start = IpUtils.ipToBigInteger("fd00::");
        BigInteger end = IpUtils.ipToBigInteger("fd00::2");

        List<IpUtils.Ipv6Cidr> cidrs = IpUtils.ipv6Range(start, end);

        assertEquals(2, cidrs.size());
        assertEquals(start, cidrs.get(0).getFirstAddress());
        assertEquals(IpUtils.ipToBigInteger("fd00::1"), cidrs.get(0).getLastAddress());
        assertTrue(cidrs.get(1).contains(InetAddress.getByName("fd00::2")));
        assertFalse(cidrs.get(1).contains(InetAddress.getByName("fd00::3")));
    }

    @Test
    public void aBlockOverlapsTheLargerBlockThatEnclosesIt() {
        assertTrue(new IpUtils.Ipv4Cidr("10.1.0.0", 16).overlaps(new IpUtils.Ipv4Cidr("10.0.0.0", 8)));
        assertTrue(new IpUtils.Ipv6Cidr("fd00:1::", 32).overlaps(new IpUtils.Ipv6Cidr("fd00::", 16)));
    }
}
