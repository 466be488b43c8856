// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): keeps what it is given and sends nothing.
package com.moe.pushlibrary;

import android.content.Context;

import com.moengage.core.model.AppStatus;

import core.EventProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

public class MoEHelper {
    private static MoEHelper instance;

    private final Map<String, Object> userAttributes = Collections.synchronizedMap(new HashMap<>());
    private volatile String uniqueId;
    private volatile AppStatus appStatus;
    private final List<Map.Entry<String, EventProperties>> trackedEvents = new CopyOnWriteArrayList<>();

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MoEHelper();
        }
        return instance;
    }

    public void setAppStatus(AppStatus status) {
        appStatus = status;
    }

    public void setUniqueId(String id) {
        uniqueId = id;
    }

    public void setUserAttribute(String name, boolean value) {
        userAttributes.put(name, value);
    }

    public void setUserAttribute(String name, String value) {
        userAttributes.put(name, value);
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Map<String, Object> getUserAttributes() {
        return userAttributes;
    }

    public void trackEvent(String name, EventProperties properties) {
        trackedEvents.add(new java.util.AbstractMap.SimpleImmutableEntry<>(name, properties));
    }

    /** The events tracked so far, oldest first. */
    public List<Map.Entry<String, EventProperties>> getTrackedEvents() {
        return trackedEvents;
    }
}
