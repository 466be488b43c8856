package com.velrino.zonealarm.mobilesecurity.Events.db;

/**
 * A malicious app already logged to the event history, keyed by its app id.
 */
public class AppEvent {
    private final String appId;
    private final String name;
    private final long timestamp;

    public AppEvent(String appId, String name, long timestamp) {
        this.appId = appId;
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
