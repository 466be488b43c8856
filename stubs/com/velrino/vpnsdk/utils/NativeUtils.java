// Stand-in for the native socketpair() helper of the VPN engine: the pair comes from Android's
// ParcelFileDescriptor instead, detached to plain descriptors as the native call returns them.
package com.velrino.vpnsdk.utils;

import android.os.ParcelFileDescriptor;

public final class NativeUtils {
    private NativeUtils() {
    }

    public static void socketpair(int[] sockets) {
        try {
            ParcelFileDescriptor[] pair = ParcelFileDescriptor.createSocketPair();
            sockets[0] = pair[0].detachFd();
            sockets[1] = pair[1].detachFd();
        } catch (Throwable e) {
            sockets[0] = -1;
            sockets[1] = -1;
        }
    }
}
