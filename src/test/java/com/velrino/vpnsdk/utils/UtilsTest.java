package com.velrino.vpnsdk.utils;

import static org.junit.Assert.assertEquals;

import android.net.LinkAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void hostAddressInTheSameSubnetCollides() throws Exception {
        LinkAddress local = new LinkAddress(InetAddress.getByName("192.168.1.23"), 24);

        assertEquals(local, Utils.detectIPv4Collision(Collections.singletonList(local),
                InetAddress.getByName("192.168.1.200")));
    }
}
