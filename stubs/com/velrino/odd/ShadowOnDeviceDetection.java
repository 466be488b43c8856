package com.velrino.odd;

import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

/**
 * Stand-in for the on-device detection engine's native library (libjdetect), which can't be had:
 * the library "loads" (a test may set {@link #libraryPresent} to false to see it missing), and its
 * key data are keys made at random for this run, in the library's JSON form (never the product's
 * own). The engine's other natives do nothing. Set in
 * robolectric.properties, so it serves the tests and the start command.
 */
@Implements(OnDeviceDetection.class)
public class ShadowOnDeviceDetection {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEYS = "{\"encryptionKey\":\"" + hex(16) + "\",\"dexKey\":" + keyAndIv()
            + ",\"policyKey\":" + keyAndIv() + "}";

    static boolean libraryPresent = true;

    @Implementation
    protected boolean loadLibrary() {
        return libraryPresent;
    }

    @Implementation
    protected static String nativeMethod() {
        return Base64.encodeToString(KEYS.getBytes(), Base64.NO_WRAP);
    }

    private static String keyAndIv() {
        return "{\"key\":\"" + hex(32) + "\",\"iv\":\"" + hex(16) + "\"}";
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
