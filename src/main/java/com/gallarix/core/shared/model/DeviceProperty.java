package com.gallarix.core.shared.model;

import java.io.Serializable;

/**
 * A detected device property (root, MITM, Bluetooth, ...): key, value and extra data, as reported
 * to the gateway.
 */
public class DeviceProperty implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    private String extra;
    private Long lastSigTime;
    /** When the property was detected: the time this object was made. */
    private long eventTimestamp = System.currentTimeMillis();

    public DeviceProperty() {
    }

    public DeviceProperty(String key, String value, String extra) {
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

    public DeviceProperty(String key, boolean value, String extra) {
        this(key, String.valueOf(value), extra);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(boolean value) {
        setValue(String.valueOf(value));
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getLastSigTime() {
        return lastSigTime;
    }

    public void setLastSigTime(Long lastSigTime) {
        this.lastSigTime = lastSigTime;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    public void setEventTimestamp(long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    @Override
    public String toString() {
        return "DeviceProperty [key=" + key + ", value=" + value + ", extra=" + extra + "]";
    }
}
