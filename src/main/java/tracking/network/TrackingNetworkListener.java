package tracking.network;

import com.zenleren.sdk.tracking.models.Event;

/**
 * Listener used to track events between the SDK
 * and the desired network; for example stop and start events
 */
public interface TrackingNetworkListener {
    /**
     * Used to track events
     *
     * @param event the event being tracked
     */
    void trackEvent(Event event);

    /**
     * Used to start tracking events
     */
    void start();

    /**
     * Used to stop tracking events
     */
    void stop();
}
