package app.events;

import com.zenleren.sdk.tracking.models.Event;
import com.zenleren.sdk.tracking.models.Priority;

import java.util.HashMap;

import app.sdk.tracking.RequestType;
import app.log.D360Logger;

/**
 * This class will apply business rule for {@link Event}
 * By default every event from client and SDK side will be
 * {@link Priority#NORMAL} and {@link RequestType#CUSTOM}
 * 
 * The first task of this class is to define a list of known predefined events.
 * Example: {@code d360_app_open} will always come with {@link Priority#HIGH}
 * and {@link RequestType#SDK_REGULAR}
 * 
 * the next task will be to apply wildcards.
 * Example: {@code d360_*} is reserved for SDK only.
 * if custom (Non-SDK) wants to set event start with {@code d360_*} prefix
 * (other than {@code d360_app_*}, except {@code d360_app_close})
 * we will override the priority to be {@link Priority#NORMAL} and {@link RequestType#SDK_REGULAR}
 * 
 */
public class EventDecorator {

    /**
     * Definition of the default setting for a particular event.
     * Allows overriding of priority and {@link RequestType} setting.
     *
     */
    public static class EventSettings {
        private Priority priority;
        private RequestType category;

        /**
         * Return priority of the event.
         * @return priority for the event
         */
        public Priority getPriority() {
            return priority;
        }

        /**
         * Return Request type category for the event.
         * @return category for the event
         */
        public RequestType getCategory() {
            return category;
        }

        /**
         * Update the priority setting.
         * @param priority new value for priority.
         */
        public EventSettings withPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Update {@link RequestType} category of event.
         * @param category new value for category.
         */
        public EventSettings withCategory(RequestType category) {
            this.category = category;
            return this;
        }
    }


    /**
     * Exact-name overrides, checked before the d360_ prefix rule in decorateEvent.
     */
    private HashMap<String, EventSettings> presets = new HashMap<>();
    private EventSettings regularSettings;
    private EventSettings customSettings;

    public static EventDecorator getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Provide default values for the system events.
     */
    private void initPresets() {
        // Used for every name no preset or reserved prefix matches: NORMAL priority, CUSTOM
        // category.
        customSettings = new EventSettings()
                .withPriority(Priority.NORMAL)
                .withCategory(RequestType.CUSTOM);

        regularSettings = new EventSettings()
                .withPriority(Priority.NORMAL)
                .withCategory(RequestType.SDK_REGULAR);

        // Only d360_app_open maps here.
        EventSettings highPriority = new EventSettings()
                .withPriority(Priority.HIGH)
                .withCategory(RequestType.SDK_REGULAR);

        EventSettings register = new EventSettings()
                .withPriority(Priority.HIGH)
                .withCategory(RequestType.SDK_REGISTRATION);

        EventSettings pushToken = new EventSettings()
                .withPriority(Priority.HIGH)
                .withCategory(RequestType.SDK_PUSH_TOKEN);
        EventSettings geofence = new EventSettings()
                .withPriority(Priority.HIGH)
                .withCategory(RequestType.SDK_EVENT_TRACKING);

        presets.put("d360_app_open", highPriority);
        presets.put("d360_register", register);
        presets.put("d360_push_token_update", pushToken);
        presets.put("d360_event_tracking_update", geofence);

    }

    /**
     * Apply the appropriate values for System events just before event storage.
     * @param event looked up event, if in the list or not
     * @return updated {@link Event} instance.
     */
    public Event decorateEvent(Event event) {
        String evtName = event.getName();
        // A null name is logged and the event is returned undecorated, keeping whatever priority
        // and category it already had.
        if (evtName == null) {
            D360Logger.error("[EventDecorator#decorateEvent()] Invalid event: no name provided!");
            return event;
        }
        // Presets win first, so d360_register keeps SDK_REGISTRATION even though it also starts
        // with d360_.
        if (presets.containsKey(evtName)) {
            EventSettings settings = presets.get(evtName);
            event.setPriority(settings.getPriority()).setCategory(settings.getCategory());
        } else if (evtName.startsWith("d360_") && !evtName.startsWith("d360_app_") || evtName.equals("d360_app_open") || evtName.equals
                ("d360_app_close") ) {
            // && binds tighter than ||. Example: d360_session_end and d360_app_close get NORMAL
            // with SDK_REGULAR, while d360_app_resume falls through to CUSTOM.
            event.setPriority(regularSettings.getPriority()).setCategory(regularSettings.getCategory());
        } else {
            event.setPriority(customSettings.getPriority()).setCategory(customSettings.getCategory());
        }
        return event;
    }

    /**
     * Presets are built once, when InstanceHolder is first loaded.
     */
    private EventDecorator() {
        initPresets();
    }

    /**
     * The JVM initialises this holder on the first getInstance call, which makes creation lazy and
     * thread-safe.
     */
    private static class InstanceHolder {
        public final static EventDecorator instance = new EventDecorator();
    }

}
