package app.network4;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/**
 * Interface for network state changes events.
 */
public interface NetworkStateListener {

    /**
     * This takes no arguments, so an implementation has to answer from state kept from earlier
     * callbacks.
     */
    boolean isConnected();

    /**
     * Called when the network state changes.
     *
     * @param context       app context
     * @param orgIds        possibly empty list of known ids so far
     * @param vpnActive     whether VPN is currently enabled
     * @param networkState  pair of boolean values. first is network state (connected/disconnected). second is captive portal state
     *                      (detected/non detected).
     * @return true if the network state was processed, false otherwise.
     */
    boolean onNetworkChange(Context context, List<String> orgIds, boolean vpnActive, Pair<Boolean, Boolean> networkState);


    /**
     * Called whenever network connectivity is lost
     */
    void onConnectionLost();

    /**
     * Called when a peer-to-peer Wi-Fi connection is established
     */
    void onP2PWifiConnected();

    /**
     * Call when captive portal is detected.
     */
    void onCaptivePortalDetected();

    /**
     * Checks if callbacks of {@link NetworkStateListener} should be triggered.
     */
    boolean haveNetworkState();

    /**
     * Called when the DNS servers of the network change.
     *
     * @param dnsServers the current DNS servers
     * @param force      the second flag the watcher reports with the change
     * @return the network state seen with the change
     */
    NetworkState onDnsChanged(List<String> dnsServers, boolean force);

    /**
     * Helper class for event transmission
     */
    class NetworkState {
        /**
         * This field is final, so a NetworkState never changes once built. Report a new portal
         * state with a new instance.
         */
        public final boolean captivePortal;

        public final boolean networkConnected;

        public NetworkState(boolean networkConnected, boolean captivePortal) {
            this.networkConnected = networkConnected;
            this.captivePortal = captivePortal;
        }
    }
}
