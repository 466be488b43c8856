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

    /** No attribution server answers here, so there is no Adjust device id. */
    public String getAdid() {
        return null;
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
