package tracking.network;

import android.content.Context;

import com.zenleren.sdk.tracking.models.Event;

import java.util.HashMap;
import java.util.Map;

import sdk.core.ServiceContainer;
import app.log.D360Logger;

public class TrackingNetworkController {

    public TrackingNetworkController() {

    }

    /**
     * Keyed by network name. Adding a second network with the same name replaces the first.
     * Iteration order across networks is not defined.
     */
    final private Map<String, TrackingNetwork> networks = new HashMap<>();

    /**
     * Allows the user to add a network for tracking events
     *
     * @param network the network to be added
     * @param config  the network's config
     */
    public void addNetwork(TrackingNetwork network, TrackingNetworkConfig config) {
        if (network != null) {
            // getName is called again for the map key, so it must return the same non-null value
            // both times.
            if (network.getName() != null) {
                // Replaces any config the network already had, even with null.
                network.setConfig(config);
                networks.put(network.getName(), network);
            } else {
                D360Logger.error("[TrackingNetworkController#addTrackingNetwork()] Trying add tracking network without name");
            }
        } else {
            D360Logger.error("[TrackingNetworkController#addTrackingNetwork()] Trying add null as tracking network");
        }
    }

    /**
     * Starts the listener for each of the
     * network selected.
     */
    public void startListeners() {
        // Only the listeners are started here. Each network's own start() runs only through
        // startAll.
        for (Map.Entry<String, TrackingNetwork> nt : networks.entrySet()) {
            TrackingNetworkListener l = nt.getValue().getListener();
            if (l != null) {
                l.start();
            }
        }
    }

    /**
     * Returns a network depending on the name
     * specified. Returns null if the network does not exist
     * <p>
     * Used in the context of having multiple networks in which
     * you'll need to know which network did something explicitly
     *
     * @param name of the networks that's getting scanned
     * @return the network if it exists otherwise null is returned
     */
    public TrackingNetwork getNetwork(String name) {
        return networks.get(name);
    }

    /**
     * Used to initialise the provided tracking networks
     *
     * @param services the services being handled by the SDK
     */
    public void initNetworks(Context applicationContext, ServiceContainer services) {
        for (Map.Entry<String, TrackingNetwork> nt : networks.entrySet()) {
            D360Logger.info("[TrackingNetworkController#initTrackingNetwork()] Starting the " + nt.getKey() + " tracking network");
            // No exception is caught, so a network whose initialize throws stops the loop for the
            // remaining networks.
            nt.getValue().initialize(applicationContext, services);
        }
    }

    /**
     * Allows the user to track events between the SDK and
     * the provided networks
     *
     * @param event the event being tracked
     */
    public void trackEvent(Event event) {
        // Every network with a listener receives the same event object. Networks without a
        // listener are skipped silently.
        for (Map.Entry<String, TrackingNetwork> nt : networks.entrySet()) {
            TrackingNetworkListener listener = nt.getValue().getListener();
            if (listener != null) {
                listener.trackEvent(event);
            }
        }
    }

    /**
     * Allows the user to start all networks at once.
     */
    public void startAll() {
        // Calls start() on every network, whether or not it has a listener.
        for (Map.Entry<String, TrackingNetwork> nt : networks.entrySet()) {
            nt.getValue().start();
        }
    }

    /**
     * Allows the user to stop all networks at once.
     */
    public void stopAll() {
        for (Map.Entry<String, TrackingNetwork> nt : networks.entrySet()) {
            nt.getValue().stop();
        }
    }
}
