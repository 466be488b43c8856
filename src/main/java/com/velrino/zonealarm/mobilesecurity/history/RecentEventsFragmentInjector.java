/*
 * Sets the package-private eventRepository and tracker fields of a RecentEventsFragment. Each
 * method assigns one field without checks, so a null argument is stored as given.
 */
package com.velrino.zonealarm.mobilesecurity.history;

import app.settings.ProtectionEventListener;


import app.store.EventDbHelper;

public final class RecentEventsFragmentInjector {
    public static void injectEventRepository(RecentEventsFragment instance, 
                                      EventDbHelper eventRepository) {
        instance.eventRepository = eventRepository;
    }

    public static void injectTracker(RecentEventsFragment instance, 
                                      ProtectionEventListener tracker) {
        instance.tracker = tracker;
    }
}
