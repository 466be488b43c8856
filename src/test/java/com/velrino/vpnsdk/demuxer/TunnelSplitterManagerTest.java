package com.velrino.vpnsdk.demuxer;

import static org.junit.Assert.assertFalse;

import com.velrino.vpnsdk.log.LogControllerStandIn;
import com.velrino.vpnsdk.model.RouteDestination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

/** The native splitter answers with empty values under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velrino.vpnsdk", "com.velrino.urlrsdk"}, shadows = {LogControllerStandIn.class})
public class TunnelSplitterManagerTest {

    @Test
    public void startWithoutTunFdReturnsFalse() throws Exception {
        TunnelSplitterManager manager = new TunnelSplitterManager();

        assertFalse(manager.start(1, 30, new RouteDestination[0], new RouteDestination[0],
                InetAddress.getByName("10.0.0.1"), InetAddress.getByName("::1"), "tunnel"));
    }
}
