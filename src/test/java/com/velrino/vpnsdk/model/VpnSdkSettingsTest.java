package com.velrino.vpnsdk.model;

import static org.junit.Assert.assertFalse;

import com.velrino.urlrsdk.utils.IpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VpnSdkSettingsTest {

    @Test
    public void anIncludeInsideAnIpv6ExclusionKeepsTheRestExcluded() {
        NetworkRoutes old = new NetworkRoutes(Collections.emptyList(),
                Collections.singletonList(new IpUtils.Ipv6Cidr("fd00::/8")));
        NetworkRoutes include = new NetworkRoutes(Collections.emptyList(),
                Collections.singletonList(new IpUtils.Ipv6Cidr("fd00::/16")));

        assertFalse(VpnSdkSettings.calcNewExclusionsFrom(old, include).getV6Routes().isEmpty());
    }
}
