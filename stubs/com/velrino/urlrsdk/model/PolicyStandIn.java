// Stand-in for the policy half of the native engine (urlr-lib), which is not to be had here. Under
// Robolectric, with com.velrino instrumented, the engine's other policy natives take their settings
// and drop them; the CIDR check, whose answer the Java uses, is done here.
package com.velrino.urlrsdk.model;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

@Implements(Policy.class)
public class PolicyStandIn {
    @Implementation
    protected static boolean isValidCidr(String cidr) {
        if (cidr == null) {
            return false;
        }
        int slash = cidr.indexOf('/');
        if (slash <= 0 || slash == cidr.length() - 1) {
            return false;
        }
        String address = cidr.substring(0, slash);
        if (!address.matches("[0-9.]+") && !address.contains(":")) {
            return false;
        }
        try {
            int prefix = Integer.parseInt(cidr.substring(slash + 1));
            int bits = InetAddress.getByName(address).getAddress().length * 8;
            return prefix >= 0 && prefix <= bits;
        } catch (Exception e) {
            return false;
        }
    }
}
