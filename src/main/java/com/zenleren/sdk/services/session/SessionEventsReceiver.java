/*
 * Turns session start and end broadcasts into tracked events: onReceive filters on the intent's
 * event name, rebuilds the Session from the JSON in its SessionId extra and passes both to the
 * tracker, which builds and records the event. The tracker is injected through setTracker and must
 * be set before any matching broadcast arrives.
 */
package com.zenleren.sdk.services.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenleren.sdk.tracking.models.Event;

import app.events.EventController;

import app.session.Session;

/**
 * Receives session start and session end broadcasts and tracks them as events.
 */
public class SessionEventsReceiver extends BroadcastReceiver {
    private EventController tracker;

    public void setTracker(EventController tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventName = intent.getStringExtra("EventName");
        if (eventName == null ||
                !(eventName.contentEquals("d360_session_start") ||
                        eventName.contentEquals("d360_session_end"))
        ) return;

        Session session = Session.fromJson(intent.getStringExtra("SessionId"));
        if (session == null) return;

        Event evt = tracker.createSessionEvent(eventName, session);
        tracker.trackEvent(evt);
    }
}
