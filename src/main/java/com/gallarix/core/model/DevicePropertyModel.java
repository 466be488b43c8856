/*
 * Mutable key/value record of a device property, with an optional extra and threat id, a constant
 * table name, and event and last-signature timestamps whose accessors pass through
 * ModelUtils.notNull. Equality and hashing look only at key, value and extra.
 */
package com.gallarix.core.model;

public class DevicePropertyModel {

    public static final String TABLE_NAME = "device_property";

    public Long id;
    public String threatId;
    public String key;
    public String value;
    public String extra;
    private Long eventTimestamp;
    private Long lastSigTime;

    public DevicePropertyModel() {
        // empty
    }

    public DevicePropertyModel(String key, String value, String extra, String threatId) {
        // Stamps the event with the current wall-clock time in milliseconds.
        init(key, value, extra, threatId, System.currentTimeMillis());
    }

    public DevicePropertyModel(String key, String value, String extra, String threatId, long timestamp) {
        init(key, value, extra, threatId, timestamp);
    }

    private void init(String key, String value, String extra, String threatId, long timestamp) {
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.threatId = threatId;
        this.eventTimestamp = timestamp;
    }

    public Long getEventTimestamp() {
        return ModelUtils.notNull(eventTimestamp);
    }

    public void setEventTimestamp(Long eventTimestamp) {
        this.eventTimestamp = ModelUtils.notNull(eventTimestamp);
    }

    @Override
    public int hashCode() {
        // Only key, value and extra feed the hash, matching equals; a null field contributes 0, so
        // a record with all three null hashes to 0.
        int result = 0;
		result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;

        DevicePropertyModel that = (DevicePropertyModel) obj;
		// id, threatId and both timestamps are ignored, so two properties with the same key, value
		// and extra but different threat ids or times are equal.
		if (key != null ? !key.equals(that.key) : that.key != null)
			return false;
        if (value != null ? !value.equals(that.value) : that.value != null)
            return false;
        if (extra != null ? !extra.equals(that.extra) : that.extra != null)
            return false;


        return true;
    }

    @Override
    public String toString() {
        // Prints the raw lastSigTime field rather than the getter's value.
        return String.format("DevicePropertyModel [id: (%s) threatId: %s, key: %s, value: %s, lastSigTime: %s, extra: %s", id, threatId, key, value, lastSigTime, extra);
    }

    public Long getLastSigTime() {
        return ModelUtils.notNull(lastSigTime);
    }

    public void setLastSigTime(Long lastSigTime) {
        this.lastSigTime = ModelUtils.notNull(lastSigTime);
    }

}
