package com.velrino.vpnsdk.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpRangeSetTest {

    @Test
    public void excludingTheStartOfAnIpv6RangeKeepsTheRest() throws Exception {
        IpRangeSet set = new IpRangeSet("fd00::/8");

        set.exclude(new IpRange("fd00::/16"));

        assertFalse(set.isEmpty());
    }
}
