package com.gallarix.core.model;

/**
 * A row of basic_threats: a threat with its policy actions (JSON lists) and state flags.
 */
public class BasicThreat {
    public static final String TABLE_NAME = "basic_threats";

    public Long id;
    public String threatId;
    public String threatType;
    public String threatOn;
    public String threatOff;
    private long timestamp;
    private boolean active;
    private boolean removed;
    public String description;
    private boolean detectedOnServer;
    public String actionsParameters;
    public String packageName;
    public String appName;
    public String key;
    public String value;
    public String title;
    private boolean detectedByFastAnalysis;

    public BasicThreat() {
    }

    /**
     * Copies every column but the row id from the other threat.
     */
    public void clone(BasicThreat other) {
        threatId = other.threatId;
        threatType = other.threatType;
        threatOn = other.threatOn;
        threatOff = other.threatOff;
        timestamp = other.timestamp;
        active = other.active;
        removed = other.removed;
        description = other.description;
        detectedOnServer = other.detectedOnServer;
        actionsParameters = other.actionsParameters;
        packageName = other.packageName;
        appName = other.appName;
        key = other.key;
        value = other.value;
        title = other.title;
        detectedByFastAnalysis = other.detectedByFastAnalysis;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isDetectedOnServer() {
        return detectedOnServer;
    }

    public void setDetectedOnServer(boolean detectedOnServer) {
        this.detectedOnServer = detectedOnServer;
    }

    public boolean isDetectedByFastAnalysis() {
        return detectedByFastAnalysis;
    }

    public void setDetectedByFastAnalysis(boolean detectedByFastAnalysis) {
        this.detectedByFastAnalysis = detectedByFastAnalysis;
    }
}
