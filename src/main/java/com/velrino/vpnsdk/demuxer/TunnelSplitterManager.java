/*
 * Wraps a native tunnel splitter behind a started flag that gates every tunnel operation. A tun
 * descriptor comes in through setTunFd() and is consumed by start(), which detaches its raw number
 * so the native side owns it. While running, a new descriptor from setTunFd() goes straight to
 * native code, followed by a restart. The add, remove, suspend, resume, DNS, domain and route
 * calls are dropped, returning false or nothing, unless start() succeeded and stop() has not run
 * since. stop() removes all native tunnels and clears the flags, so a fresh setTunFd() is needed
 * before the next start().
 */
package com.velrino.vpnsdk.demuxer;

import android.os.ParcelFileDescriptor;

import androidx.annotation.Keep;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.model.NetworkRoutes;
import com.velrino.vpnsdk.model.RouteDestination;
import com.velrino.vpnsdk.utils.RouteConverter;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class TunnelSplitterManager {
    /**
     * Descriptor waiting for start(); it is non-null only between a setTunFd() made while stopped
     * and the next start().
     */
    private ParcelFileDescriptor tunFd;
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * Set by abort() and cleared again by both setTunFd() and doStop().
     */
    private final AtomicBoolean stopping = new AtomicBoolean();

    private static final String logTag = TunnelSplitterManager.class.getSimpleName();

    @Keep
    private int id;

    public TunnelSplitterManager() {
        nativeInit();
    }

    /**
     * Shared teardown for stop(): drops every native tunnel first, then resets both flags so a
     * later start() is accepted again.
     */
    private void doStop() {
        UrlReputationSdk.LogI(logTag, "doStop: begin");
        nativeRemoveAllTunnels();
        tunFd = null;
        started.set(false);
        stopping.set(false);
        UrlReputationSdk.LogI(logTag, "doStop: done");
    }

    public boolean addTunnel(int tunnelID, int connectionTimeoutSeconds, RouteDestination[] ipV4Destinations, RouteDestination[] ipV6Destinations, InetAddress ipv4DnsServerAddress, InetAddress ipv6DnsServerAddress, String filterChain) {
        if (!started.get())
            return false;
        nativeAddTunnel(tunnelID, connectionTimeoutSeconds, ipV4Destinations, ipV6Destinations, ipv4DnsServerAddress, ipv6DnsServerAddress, filterChain);
        return true;
    }

    public boolean isStarted() {
        return started.get();
    }

    public boolean removeTunnel(String id) {
        if (!started.get())
            return false;
        nativeRemoveTunnel(id);
        return true;
    }

    public void resumeTunnel(String dnsServerId) {
        if (!started.get())
            return;
        nativeResumeTunnel(dnsServerId);
    }

    public void setTunFd(ParcelFileDescriptor fd) {
        UrlReputationSdk.LogV(logTag, "setTunFd");
        // While running, detachFd() hands the raw descriptor number to native code and fd no
        // longer owns it; nativeRestart() then follows so the splitter picks it up.
        if (started.get()) {
            nativeSetTunFd(fd.detachFd());
            nativeRestart();
        } else {
            // A previously stored, different descriptor is closed so it is not left open; passing
            // the same object twice keeps it rather than closing the one about to be stored.
            if (tunFd != null && tunFd != fd) {
                try {
                    tunFd.close();
                } catch (IOException e) {
                    UrlReputationSdk.LogW(logTag, "setTunFd: close failed");
                }
            }
            tunFd = fd;
        }
        stopping.set(false);
    }

    public void setTunnelDns(String dnsServerId, JSONObject config) {
        if (!started.get())
            return;
        nativeSetTunnelDns(dnsServerId, config.toString());
    }

    /**
     * Needs a descriptor from setTunFd() since the last start(), else it returns false. It is used
     * up whether or not the native start succeeds.
     */
    public boolean start(int tunnelID, int connectionTimeoutSeconds, RouteDestination[] ipV4Destinations, RouteDestination[] ipV6Destinations, InetAddress ipv4DnsServerAddress, InetAddress ipv6DnsServerAddress, String filterChain) {
        if (started.get()) {
            UrlReputationSdk.LogW(logTag, "start: already started!");
            return false;
        }
        if (tunFd == null)
            return false;
        // started takes the native result directly, so a false return leaves the manager stopped
        // and every gated call keeps refusing until a new setTunFd() and start() succeed.
        started.set(startTunnelSplitter(tunFd.detachFd(), tunnelID, connectionTimeoutSeconds, ipV4Destinations, ipV6Destinations, ipv4DnsServerAddress, ipv6DnsServerAddress, filterChain));
        tunFd = null;
        UrlReputationSdk.LogV(logTag, String.format("start: started = %s", started.get()));
        return started.get();
    }

    public boolean stop() {
        if (!started.get()) {
            UrlReputationSdk.LogW(logTag, "stop: not started");
            return false;
        }
        doStop();
        return true;
    }

    /**
     * Stop cgc setup and mark it as stopping
     */
    public void abort() {
        // Unlike stop(), this calls native stop without checking or clearing started, so the gated
        // tunnel calls stay enabled until stop() runs.
        nativeStop();
        stopping.set(true);
    }

    public void suspendTunnel(String id) {
        if (!started.get())
            return;
        nativeSuspendTunnel(id);
    }

    public void setExcludeDomains(String[] domains) {
        if (!started.get())
            return;
        updateCgcExcludeDomains(domains);
    }

    public void updateExcludeRoutes(String tunnelID, NetworkRoutes excludeRoutes) {
        if (!started.get())
            return;
        // Route sets are flattened to RouteDestination arrays by RouteConverter before crossing
        // into native code; the include variant below does the same.
        nativeUpdateTunnelExcludeRoutes(tunnelID, RouteConverter.toDestinations(excludeRoutes));
    }

    public void updateIncludeRoutes(String tunnelID, NetworkRoutes includeRoutes) {
        if (!started.get())
            return;
        nativeUpdateTunnelIncludeRoutes(tunnelID, RouteConverter.toDestinations(includeRoutes));
    }

    private native boolean nativeInit();

    private native boolean startTunnelSplitter(int tunFd, int tunnelID, int connectionTimeoutSeconds, RouteDestination[] ipV4Destinations, RouteDestination[] ipV6Destinations, InetAddress ipv4DnsServerAddress, InetAddress ipv6DnsServerAddress, String filterRenegadeValue);

    private native void nativeStop();

    private native void nativeRestart();

    private native void nativeAddTunnel(int tunnelID, int connectionTimeoutSeconds, RouteDestination[] ipV4Destinations, RouteDestination[] ipV6Destinations, InetAddress ipv4DnsServerAddress, InetAddress ipv6DnsServerAddress, String filterRenegadeValue);

    private native void nativeRemoveTunnel(String id);

    private native void nativeRemoveAllTunnels();

    private native void nativeSetTunFd(int fd);

    private native void nativeResumeTunnel(String id);

    private native void nativeSetTunnelDns(String id, String newDns);

    private native void nativeSuspendTunnel(String id);

    private native void updateCgcExcludeDomains(String[] hosts);

    private native void nativeUpdateTunnelExcludeRoutes(String id, RouteDestination[] excludeRouteDestinations);

    private native void nativeUpdateTunnelIncludeRoutes(String id, RouteDestination[] includeRouteDestinations);

}
