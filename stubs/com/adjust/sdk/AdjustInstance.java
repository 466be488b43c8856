// Stand-in for the Adjust SDK (adjust-android is not served): records what it is given and sends nothing.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdjustInstance {
    private AdjustConfig config;
    private boolean resumed;
    private final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    String pushToken;
    private String adid;

    public void onCreate(AdjustConfig config) {
        this.config = config;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    /** Null until an attribution has been received (no attribution server answers here). */
    public String getAdid() {
        return adid;
    }

    /**
     * What the SDK does when its server answers with an attribution: keeps the device id and
     * tells the configured listener. Called by whoever plays the server (tests).
     */
    public void attributionReceived(AdjustAttribution attribution) {
        adid = attribution.adid;
        if (config != null && config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(attribution);
        }
    }

    public AdjustConfig getConfig() {
        return config;
    }

    public boolean isResumed() {
        return resumed;
    }

    public List<AdjustEvent> getTrackedEvents() {
        return trackedEvents;
    }

    public String getPushToken() {
        return pushToken;
    }
}
