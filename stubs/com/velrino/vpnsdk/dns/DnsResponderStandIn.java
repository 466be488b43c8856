// Stand-in for the resolver of the native engine (urlr-lib), which is not to be had here. Under
// Robolectric, with com.velrino instrumented, the engine's other resolver natives take their
// settings and drop them. Here the resolver starts and stops, keeps the Safe-DNS switch, and takes
// each network's reachability as the Java's own link checks found it.
package com.velrino.vpnsdk.dns;

import com.velrino.urlrsdk.model.ActionResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DnsResponder.class)
public class DnsResponderStandIn {
    private static boolean safeDns;
    private boolean running;

    @Implementation
    protected static boolean isIPv4Available(long networkHandler) {
        return true;
    }

    @Implementation
    protected static boolean isIPv6Available(long networkHandler) {
        return true;
    }

    @Implementation
    protected static void setSafeDns(boolean on) {
        safeDns = on;
    }

    @Implementation
    protected static boolean getSafeDnsStatus() {
        return safeDns;
    }

    @Implementation
    protected boolean init2(int[] iv, ActionResolver resolver) {
        running = true;
        return true;
    }

    @Implementation
    protected boolean init(int iv, int localPort, ActionResolver resolver, boolean sslInspection) {
        running = true;
        return true;
    }

    @Implementation
    protected boolean isConnected() {
        return running;
    }

    @Implementation
    protected boolean stop() {
        running = false;
        return true;
    }

    @Implementation
    protected boolean release() {
        running = false;
        return true;
    }
}
