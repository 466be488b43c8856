/*
 * Identifies one tunnel by type, numeric id, priority and string id, and creates a native socket
 * pair as soon as it is constructed. Index 0 is exposed as the upstream descriptor and index 1 as
 * the downstream one. closeSockets hands only the downstream descriptor to
 * ParcelFileDescriptor.adoptFd, which takes ownership and closes it, and it logs any error instead
 * of throwing.
 */
package com.velrino.vpnsdk.model;

import android.os.ParcelFileDescriptor;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.utils.NativeUtils;

public class TunnelDetails {
    private static final String TAG = "TunnelDetails";

    public final String strId;

    public final TunnelType type;

    public final int id;

    public final int priority;

    private final int[] sockets = new int[2];

    public TunnelDetails(TunnelType type, int id, int priority, String strId) {
        this.type = type;
        this.id = id;
        this.priority = priority;
        this.strId = strId;
        NativeUtils.socketpair(sockets);
    }

    public void closeSockets() {
        try {
            ParcelFileDescriptor.adoptFd(sockets[1]).close();
        } catch (Throwable e) {
            UrlReputationSdk.LogE(TAG, "sockets[1].close() " + e.toString());
        }
    }

    public int getDownstream() {
        return sockets[1];
    }

    public int getUpstream() {
        return sockets[0];
    }
}
