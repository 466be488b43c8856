/*
 * Turns app open and close callbacks into tracked events through a shared EventController. Opening
 * records whether it was a cold start; closing records an event and then flushes the controller.
 */
package sdk.core;

import com.zenleren.sdk.tracking.models.Event;
import app.events.EventController;
import app.lifecycle.AppActivityListener;
import app.log.D360Logger;

import java.util.HashMap;
import java.util.Map;

public class AppLifecycleTracker implements AppActivityListener {

    // Main controller
    private final EventController eventsController;

    public AppLifecycleTracker(EventController eventsController) {
        this.eventsController = eventsController;
    }

    @Override
    public void onAppClosed() {
        final Event event = eventsController.createEvent("d360_app_close", null);

        eventsController.trackEvent(event);

        D360Logger.debug("[SdkInitActivityWatcher#onAppClosed()] the app is close!");

        // Flushing happens only on close, after the close event has been handed to trackEvent.
        eventsController.flush();
    }

    @Override
    public void onAppOpened(boolean isColdStart) {
        final Map<String, Object> payload = new HashMap<>();

        // For a cold start the payload is {"cold_start": true}; for a warm resume it is
        // {"cold_start": false}.
        payload.put("cold_start", isColdStart);

        final Event event = eventsController.createEvent("d360_app_open", payload);

        eventsController.trackEvent(event);

        D360Logger.debug("[SdkInitActivityWatcher#onAppOpened()] the app is open!");
    }

    @Override
    public void onActivityOpened(String activityName) {
    }
}
