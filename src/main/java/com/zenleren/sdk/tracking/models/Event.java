package com.zenleren.sdk.tracking.models;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.inbox2.EventEntity;
import app.sdk.tracking.RequestType;

/**
 * One tracked event: its name, the attributes given with it, the session and user it belongs to,
 * and the upload priority and category that EventDecorator chose.
 */
public class Event {

    private String id;
    private final String name;
    private String sessionId;
    private String externalUserId;
    private String timestamp;
    private Map<String, Object> userAttributes;
    private Map<String, Object> deviceAttributes;
    private Priority priority = Priority.NORMAL;
    private RequestType category = RequestType.CUSTOM;

    public Event(String name) {
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public Priority getPriority() { return priority; }

    public RequestType getCategory() { return category; }

    public Event setId(String id) { this.id = id; return this; }

    public Event setSessionId(String sessionId) { this.sessionId = sessionId; return this; }

    public Event setExternalUserId(String externalUserId) { this.externalUserId = externalUserId; return this; }

    public Event setTimestamp(String timestamp) { this.timestamp = timestamp; return this; }

    public Event setUserAttributes(Map<String, Object> attributes) { this.userAttributes = attributes; return this; }

    public Event setDeviceAttributes(Map<String, Object> attributes) { this.deviceAttributes = attributes; return this; }

    public Event setPriority(Priority priority) { this.priority = priority; return this; }

    public Event setCategory(RequestType category) { this.category = category; return this; }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("session_id", sessionId);
        json.put("external_user_id", externalUserId);
        json.put("timestamp", timestamp);
        json.put("priority", priority.name());
        json.put("category", category.name());
        if (userAttributes != null) json.put("parameters", new JSONObject(userAttributes));
        if (deviceAttributes != null) json.put("device_parameters", new JSONObject(deviceAttributes));
        return json;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static Event fromJson(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        Event event = new Event(json.getString("name"));
        event.id = json.optString("id", null);
        event.sessionId = json.optString("session_id", null);
        event.externalUserId = json.optString("external_user_id", null);
        event.timestamp = json.optString("timestamp", null);
        event.priority = Priority.valueOf(json.optString("priority", Priority.NORMAL.name()));
        event.category = RequestType.valueOf(json.optString("category", RequestType.CUSTOM.name()));
        event.userAttributes = toMap(json.optJSONObject("parameters"));
        event.deviceAttributes = toMap(json.optJSONObject("device_parameters"));
        return event;
    }

    /**
     * The stored row holds the event JSON as its payload; the row id becomes the event id.
     */
    public static Event fromEntity(EventEntity entity) throws JSONException {
        if (entity.getPayload() == null) return null;
        return fromJson(entity.getPayload()).setId(String.valueOf(entity.getId()));
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        if (json == null) return null;
        Map<String, Object> map = new java.util.HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
