package app.events;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.session.Session;
import app.session.SessionController;
import app.sdk.tracking.RequestType;
import app.log.D360Logger;
import app.log.TimeUtil;
import com.zenleren.sdk.D360Options;
import com.zenleren.sdk.tracking.models.Event;
import tracking.network.TrackingNetworkController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for creating and tracking new custom and system events.
 */
public class EventController {
    // Controls the SDK log event warning to display only once
    private boolean warningShown = false;
    private final D360Options.SettingsObservable config;
    private final Context context;
    private final SessionController session;
    private final TrackingNetworkController dispatcher;
    private final UserIdProvider userIdProvider;

    public EventController(Context context,
                           TrackingNetworkController dispatcher,
                           SessionController session,
                           UserIdProvider userIdProvider,
                           D360Options options) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.session = session;
        this.userIdProvider = userIdProvider;
        // The settings object is captured once, at construction.
        this.config = options.getSettings();
    }

    /**
     * Local broadcast only. A JSON failure is just logged, and trackEvent still hands the event to
     * the dispatcher.
     */
    private void broadcastEventToListeners(Event event) {
        try {
            JSONObject json = event.toJson();
            Intent broadcastIntent = new Intent("com.zenleren.sdk.Rule");
            broadcastIntent.addCategory("com.zenleren.sdk.Rule.Query");
            broadcastIntent.putExtra("event", json.toString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        } catch (JSONException e) {
            D360Logger.debug("[EventsController#broadcastEventToListeners()] Can't build proper JSON payload from event's data");
        }
    }

    /**
     * Sets session, user and device attributes, external user ID and the current timestamp on the
     * given event.
     */
    private Event enrichEvent(Event event, String sessionId,
                                    Map<String, Object> userAttrs,
                                    Map<String, Object> deviceAttrs) {
        String userId = userIdProvider.getExternalUserId();
        String timestamp = TimeUtil.currentTimeString();
        // apply new values
        event.setSessionId(sessionId)
             .setUserAttributes(userAttrs)
             .setDeviceAttributes(deviceAttrs)
             .setExternalUserId(userId)
             .setTimestamp(timestamp);
        return event;
    }

    /**
     * Construct new {@link Event} instance with defined name and attributes
     * @param name name of the Event
     * @param attrs user-defined attributes of th Event
     * @return constructed Event instance
     */
    public Event createEvent(String name, Map<String, Object> attrs) {
        // Client-created events carry no device attributes.
        return createEventWithParams(name, attrs, null);
    }

    /**
     * Construct new {@link Event} instance with defined name and attributes
     * @param name name of the Event
     * @param userAttrs user-defined user attributes of th Event
     * @param deviceAttrs system device attributes
     * @return constructed Event instance
     */
    public Event createEventWithParams(String name, Map<String, Object> userAttrs, Map<String,
            Object> deviceAttrs) {

        // Decoration comes first; the category it sets drives the filter in trackEvent.
        Event result = new Event(name);
        // SDK only decisions: choose priority and category of message
        result = EventDecorator.getInstance().decorateEvent(result);

        // Unless we are registering new user, we need session ID.
        String sessionId = !"d360_register".contentEquals(name) &&
                session.getSession() != null ?
                session.getSession().getSessionId() : null;

        // sessionId is null for d360_register or when there is no current session. A null name
        // throws in that check.
        result = enrichEvent(result, sessionId, userAttrs, deviceAttrs);
        return result;
    }

    /**
     * session must be non-null. end_timestamp is added only for d360_session_end with a positive
     * suspend time, as a decimal string, for example 5000 becomes "5000".
     */
    public Event createSessionEvent(String name, Session session) {
        Event event = new Event(name);
        HashMap<String, Object> attributes = null;
        if (name != null
                && name.contentEquals("d360_session_end")
                && session.getSuspendTime() > 0) {
            attributes = new HashMap<>();
            attributes.put("end_timestamp", Long.toString(session.getSuspendTime()));
        }

        // Check if we have to adjust event priority
        event = EventDecorator.getInstance().decorateEvent(event);
        // Uses the given session's ID directly, even for d360_register.
        return enrichEvent(event, session.getSessionId(), attributes, null);
    }

    public void flush() {
        dispatcher.startListeners();
    }

    /**
     * Get the SDK settings.
     * @return SDK settings
     */
    public D360Options.SettingsObservable getConfig() {
        return config;
    }

    /**
     * Broadcast the event locally and hand it to the dispatcher, unless custom event tracking
     * is disabled and the event is not one of the allowed system categories.
     */
    public void trackEvent(Event event) {
        broadcastEventToListeners(event);
        // When b() is true, only registration, push-token and event-tracking categories reach the
        // dispatcher. Others are dropped after the local broadcast has already gone out.
        if (this.getConfig().isActive()) {
            // Requires a non-null category; decorateEvent sets one for every named event.
            RequestType category = event.getCategory();
            if (!category.equals(RequestType.SDK_EVENT_TRACKING) &&
                    !category.equals(RequestType.SDK_PUSH_TOKEN) &&
                    !category.equals(RequestType.SDK_REGISTRATION)) {

                if (!warningShown) {
                    D360Logger.logBlock("System event tracking disabled",
                            "Ignoring log event method call. Custom events tracking is disabled." +
                                    " This message will only be displayed once.");
                    // The notice is suppressed for the rest of this controller's life.
                    warningShown = true;
                }
                return;
            }
        }

        dispatcher.trackEvent(event);
    }

}
