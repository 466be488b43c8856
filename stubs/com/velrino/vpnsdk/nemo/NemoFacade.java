// Stand-in for the NEMO VPN client (native library "nemo"), which is not to be had here. No gateway
// can be reached through it: connect and reconnect give a failed tunnel configuration, and a tunnel
// never starts. Its log pipe is a real pipe, so the Java log reader around it runs.
package com.velrino.vpnsdk.nemo;

import android.os.ParcelFileDescriptor;

import com.velrino.vpnsdk.interfaces.VpnCallbacks;
import com.velrino.vpnsdk.model.LoginParameters;
import com.velrino.vpnsdk.model.NemoConfiguration;
import com.velrino.vpnsdk.model.TunnelConfiguration;
import com.velrino.vpnsdk.model.TunnelStatistics;

import app.network4.SocketProtector;


public class NemoFacade {
    private static ParcelFileDescriptor logWriteEnd;
    private static int logLevel;

    private final VpnCallbacks callbacks;
    private final SocketProtector protector;

    public NemoFacade(VpnCallbacks callbacks, SocketProtector protector) {
        this.callbacks = callbacks;
        this.protector = protector;
    }

    /** Opens the log pipe: logPipe[0] is the end the Java reader reads. */
    public static void initLib(int[] logPipe) {
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            logPipe[0] = pipe[0].detachFd();
            logWriteEnd = pipe[1];
            logPipe[1] = logWriteEnd.getFd();
        } catch (Throwable e) {
            logPipe[0] = -1;
            logPipe[1] = -1;
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static String getNemoVersion() {
        return "stand-in";
    }

    /** The code of the failure a connect without a reachable gateway reports. */
    private static final int GATEWAY_UNREACHABLE = 1;

    public TunnelConfiguration connect(NemoConfiguration configuration, LoginParameters loginParameters, byte[] credentials) {
        return new TunnelConfiguration(GATEWAY_UNREACHABLE);
    }

    public TunnelConfiguration reconnect() {
        return new TunnelConfiguration(GATEWAY_UNREACHABLE);
    }

    public void disconnect() {
    }

    public void signout() {
    }

    /** Returns 0 when the tunnel runs on the given socket; the stand-in has no tunnel to run. */
    public int tunnelStart(int fd) {
        return -1;
    }

    public TunnelStatistics getStatus() {
        return new TunnelStatistics();
    }
}
