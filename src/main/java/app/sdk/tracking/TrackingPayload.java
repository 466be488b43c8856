/*
 * Bundles app info, device info and events into one tracking request body. toJson nests the app
 * info under "environment" and the device info under "device", and writes the events in list order
 * under "events". The messages list is stored and returned, but toJson does not write it.
 */
package app.sdk.tracking;

import com.zenleren.sdk.tracking.models.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.inbox2.EventEntity;

public class TrackingPayload {

    private DeviceInfo deviceInfo;
    private AppInfo appInfo;
    private List<EventEntity> messages;
    private ArrayList<Event> events;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public List<EventEntity> getMessages() {
        return messages;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public TrackingPayload setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public TrackingPayload setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public TrackingPayload setMessages(List<EventEntity> messages) {
        this.messages = messages;
        return this;
    }

    public TrackingPayload setEvents(ArrayList<Event> events) {
        this.events = events;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject payload = new JSONObject();
        // appInfo, deviceInfo and events must all be set before toJson, because each is
        // dereferenced without a null check; an empty events list still gives an empty "events"
        // array.
        payload.put("environment", getAppInfo().toJson());
        payload.put("device", getDeviceInfo().toJson());

        JSONArray eventsArray = new JSONArray();
        for (Event event : getEvents()) {
            eventsArray.put(event.toJson());
        }

        payload.put("events", eventsArray);

        return payload;
    }
}
