package tracking.network;

import android.content.Context;

import sdk.core.ServiceContainer;

/**
 * Abstract class being used as the base to add more networks when
 * tracking data.
 */
public abstract class TrackingNetwork {

    /**
     * Stays null until setListener is called. The controller skips listener calls for networks
     * without one.
     */
    private TrackingNetworkListener listener;
    private TrackingNetworkConfig config;

    /**
     * The config given here is overwritten when the network is added through
     * TrackingNetworkController.addNetwork.
     */
    public TrackingNetwork(TrackingNetworkConfig config) {
        this.config = config;
    }

    /**
     * Initialises the network with the configuration
     * provided.
     */
    public abstract void initialize(Context context, ServiceContainer services);

    /**
     * Starts tracking for the selected network
     */
    public abstract void start();

    /**
     * Stops tracking for the selected network
     */
    public abstract void stop();

    /**
     * Returns the name of the network
     *
     * @return {String}
     */
    public abstract String getName();

    /**
     * Getters and Setters for Class Variables
     */

    public TrackingNetworkListener getListener() {
        return listener;
    }

    public TrackingNetworkConfig getConfig() {
        return config;
    }

    /**
     * Returns this so setters can be chained.
     */
    public TrackingNetwork setListener(TrackingNetworkListener listener) {
        this.listener = listener;
        return this;
    }

    public TrackingNetwork setConfig(TrackingNetworkConfig config) {
        this.config = config;
        return this;
    }

}
