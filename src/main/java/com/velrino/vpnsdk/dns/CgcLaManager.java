/*
 * Reacts to network changes by probing a configured list of internal servers in the background and
 * pausing or resuming one tunnel. When any server accepts a connection, the tunnel is suspended.
 * Once suspended, it is resumed only after every server fails to connect. The other listener
 * callbacks report no state and do nothing, and onNetworkChange returns false without waiting for
 * the probes.
 */
package com.velrino.vpnsdk.dns;

import android.content.Context;
import android.util.Pair;

import com.velrino.vpnsdk.VpnSdkManager;
import com.velrino.vpnsdk.utils.ThreadUtils;

import app.network4.NetworkStateListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CgcLaManager implements NetworkStateListener {

    static class Server{
        public final String host;
        public final int port;

        public Server(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    /**
     * Parsed from the "internalServers" array, each entry needing "host" and "port"; a missing key
     * makes the constructor throw JSONException.
     */
    private final Server[] servers;
    private final int cgcTunnelId;
    /**
     * Records whether this manager last suspended or resumed the tunnel and picks which probe
     * branch runs.
     */
    private boolean suspended = false;

    private final VpnSdkManager vpn;

    public CgcLaManager(VpnSdkManager vpn, JSONObject params, int cgcTunnelId) throws JSONException {
        this.vpn = vpn;
        this.cgcTunnelId = cgcTunnelId;
        JSONArray jsonServers = params.getJSONArray("internalServers");
        servers = new Server[jsonServers.length()];
        for (int i = 0; i < jsonServers.length(); ++i) {
            JSONObject jsonServer = jsonServers.getJSONObject(i);
            servers[i] = new Server(jsonServer.getString("host"), jsonServer.getInt("port"));
        }
    }

    private static native boolean nativeTryConnect(String host, int port);

    @Override
    public boolean haveNetworkState() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean onNetworkChange(Context appContext, List<String> dnsServers, boolean force, Pair<Boolean, Boolean> res) {
        ThreadUtils.runInBackground(() -> {
            if (!suspended) {
                // Stops at the first reachable server: with three servers where the second
                // answers, the third is never tried. With no servers, the tunnel is never
                // suspended.
                for (Server server : servers) {
                    if (nativeTryConnect(server.host, server.port)) {
                        vpn.suspendTunnel(cgcTunnelId);
                        suspended = true;
                        break;
                    }
                }
            } else {
                boolean allClosed = true;
                for (Server server : servers) {
                    // &= always evaluates its right side, so every server is probed; one reachable
                    // server keeps allClosed false and the tunnel stays suspended.
                    allClosed &= !nativeTryConnect(server.host, server.port);
                }
                if (allClosed) {
                    vpn.resumeTunnel(cgcTunnelId);
                    suspended = false;
                }
            }
        });
        return false;
    }

    @Override
    public NetworkState onDnsChanged(List<String> dnsServers, boolean force) {
        return new NetworkState(false, false);
    }

    @Override
    public void onP2PWifiConnected() {
        // nothing...
    }

    @Override
    public void onConnectionLost() {
        // nothing...
    }

    @Override
    public void onCaptivePortalDetected() {
        // nothing...
    }
}
