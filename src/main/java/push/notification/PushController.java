/*
 * Routes incoming push payloads and tracks push-related events. handlePushPayload accepts payloads
 * with a "d360" key and checks them as v3 (a "d360" object holding "tr.pid") or v2 (a true "d360"
 * flag plus "senderId"). onMessageReceived then sends a v3 payload with a non-empty "notification"
 * object to handlePushNotification, other v3 payloads to handleV3Message, and v2 payloads to
 * handleV2Message. In-memory lists of push ids and sender ids make each payload count once per
 * instance. loggedToken stops registerPushToken from tracking one token twice until it is cleared.
 */
package push.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import actions.ActionController;

import app.events.EventController;
import app.inbox.InboxActionParser;
import app.log.D360Logger;
import app.log.JsonUtil;
import app.notification.NotificationException;
import app.notification.NotificationPresenter;
import activity.ActivityStateListener;
import storage.KeyValueStore;

import com.zenleren.sdk.D360Options;
import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.action.models.ActionType;
import com.zenleren.sdk.tracking.d360.action.models.AppState;
import com.zenleren.sdk.tracking.models.Event;

import d360.D360Initializer;

import notification.NotificationBuilder;

import tracking.network.TrackingNetworkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushController {

    /**
     * Bit masks parsed from binary text, giving 1, 2 and 4; the foreground mask is the one
     * isForegroundNotificationAllowed tests against.
     */
    private final int regularNotificationType = Integer.parseInt("0001", 2),
            silentNotificationType = Integer.parseInt("0010", 2),
            foregroundNotificationType = Integer.parseInt("0100", 2);

    /**
     * Push ids already handled by handleV3Message. A repeated id skips tracking, the tap callback
     * and the action.
     */
    private final ArrayList<String> sentPushIds = new ArrayList<>();
    /**
     * Sender ids of v2 payloads already tracked. A repeated id makes handleV2Message log and skip.
     * Like sentPushIds, it lives only in memory and grows with each new id.
     */
    private final ArrayList<String> executedSenderIds = new ArrayList<>();
    private final NotificationPresenter notificationBuilder;
    private final EventController eventTracker;
    private final ActionController actionTracker;
    private final KeyValueStore storage;
    /**
     * Token most recently tracked by trackTokenUpdate. hasBeenLoggedOnAppStart compares against
     * it, and the lifecycle callback sets it back to null on app close.
     */
    private String loggedToken;
    private Context context;
    /**
     * Source of the D360Initializer callback. It stays null when no network config was passed, and
     * then releasePushCallback does nothing.
     */
    private D360Options sdk = null;
    /**
     * Id set by setNotificationChannel, used to flag the default entry when channels are reported.
     */
    private String channelId = null;
    /**
     * Optional hook that can take over a shown notification's action and is told about taps.
     */
    private PushListener listener = null;

    public PushController(Context context, EventController eventTracker, ActionController actionTracker, KeyValueStore storage, TrackingNetworkConfig client) {
        if (client != null) {
            this.sdk = client.getSdk();
        }
        this.context = context;
        this.notificationBuilder = new NotificationPresenter();
        this.eventTracker = eventTracker;
        this.actionTracker = actionTracker;
        this.storage = storage;
    }

    /**
     * Calls onReady only when both the options and their callback exist. registerPushToken calls
     * it after tracking a new token and when the token is null or empty, but not when the token
     * was already logged.
     */
    private void releasePushCallback() {
        D360Initializer pushCallback = null;

        if (sdk != null) {
            pushCallback = sdk.getCallback();
        }

        if (pushCallback != null) {
            pushCallback.onReady();
        }
    }

    /**
     * @return null if the payload cannot be parsed
     */
    private NotificationBuilder createNotification(JSONObject pushPayload) {
        // Parse failures are logged and become null, which makes handlePushNotification take the
        // silent path.
        NotificationBuilder notification = null;
        try {
            notification = notificationBuilder.parseNotification(pushPayload, context);
        } catch (NotificationException e) {
            D360Logger.error("Can't create the notification. Message: " + e.getMessage());
        }

        return notification;
    }

    private void trackNotificationAction(NotificationBuilder notification, JSONObject payload, String origin) {

        // Only notifications shown from a received message get an action here; any other origin
        // returns at once.
        if (!"PushProvider.onMessageReceived".equals(origin)) {
            return;
        }

        // A listener that returns true for this pid consumes the notification, so no action is
        // parsed or delivered.
        if (this.listener != null)
        {
            if (listener.handleNotification(notification, obtainPushId(payload)))
            {
                return;
            }
        }

        // When nothing can be parsed into an action, the null result is dropped.
        Action action = InboxActionParser.parseAction(notification, payload);
        if (action != null)
        {
            actionTracker.receiveAction(action, ActionType.PUSH);
        }
    }

    /**
     * Chooses between showing a visible notification and the silent v3 handling. The payload here
     * is the inner "d360" object, not the whole message.
     */
    private void handlePushNotification(JSONObject pushPayload, String origin) {
        boolean shownNotification = true;
        boolean inForeground = ActivityStateListener
                .getInstance()
                .getAppState()
                .getState() == AppState.AppStateType.FOREGROUND;


        // In the foreground a notification is shown only when the payload's foreground types
        // include the foreground bit. In the background it stays eligible.
        if (inForeground && !isForegroundNotificationAllowed(pushPayload)) {
            shownNotification = false;
        }

        D360Logger.debug("[PushController#handlePushNotification()] Application is in foreground: " + inForeground);

        NotificationBuilder notification = createNotification(pushPayload);

        // All conditions must hold to show it. A tap replayed through Activity.getIntent, a
        // foreground push without that bit, or a payload the presenter cannot parse all fall
        // through to handleV3Message instead.
        if (shownNotification &&
                origin != null &&
                origin.contentEquals("PushProvider.onMessageReceived") &&
                notification != null)
        {
            D360Logger.debug("[PushController#handlePushNotification()] " +
                    "Push notification is shown.");

            notificationBuilder.show(notification, context);
            // This path does not go through handleV3Message, so no received event is tracked and
            // the pid is not recorded.
            trackNotificationAction(notification, pushPayload, origin);

        } else {
            D360Logger.debug("[PushController#handlePushNotification()] " +
                    "Push notification is silent.");
            handleV3Message(pushPayload, origin);
        }
    }

    /**
     * Handles the older payload format by tracking one compatibility event that carries the whole
     * payload, once per senderId.
     */
    private void handleV2Message(JSONObject pushData) {
        boolean valid = false;

        try {
            String senderId = pushData.getString("senderId");
            if (senderId != null) {
                // The id is recorded as soon as it is seen, so any later payload with the same
                // senderId is skipped.
                if (!executedSenderIds.contains(senderId)) {
                    valid = true;
                    executedSenderIds.add(senderId);
                }
            }
        } catch (JSONException e) {
            D360Logger.error("[PushController#handleV2Message()] JSONException caught. Message: " +
                    e.getMessage());
        }

        if (valid) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("original_payload", pushData);
            Event event = eventTracker.createEvent("d360_payload_not_compatible", params);
            eventTracker.trackEvent(event);
        } else {
            D360Logger.debug("[PushController#handleV2Message()] The received payload is empty " +
                    "or was already executed");
        }
    }

    /**
     * Register the tracking event and handle push action.
     */
    private void handleV3Message(JSONObject pushPayload, String origin) {
        boolean valid = false;
        String pushId = null;

        try {
            if (pushPayload != null) {
                // A missing "tr" object or "pid" throws JSONException, which leaves valid false,
                // so no action runs.
                JSONObject tracking = pushPayload.getJSONObject("tr");
                pushId = tracking.getString("pid");
                if (pushId != null) {
                    // A pid seen before skips received and tapped tracking, the tap callback and
                    // the action, whatever the origin of either delivery.
                    if (!sentPushIds.contains(pushId)) {
                        trackPushReceived(tracking);

                        valid = true;
                        sentPushIds.add(pushId);
                        // Only payloads recovered from a launching intent count as taps; received
                        // data messages are tracked as received only.
                        if (isActivityOrigin(origin)) {
                            trackNotificationTapped(tracking);
                            if (this.listener != null)
                            {
                                this.listener.onNotificationTapped(context, pushId);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            D360Logger.error("[PushController#handleV3Message()] Error in data payload: " +
                    e.getMessage());
        }

        if (pushPayload != null && valid) {
            try {
                // A payload without "a" throws here and is logged as a warning; the push still
                // counts as received.
                JSONObject actionObject = pushPayload.getJSONObject("a");
                Action action = null;

                if (actionObject != null) {
                    action = Action.fromString(actionObject.toString());
                }

                if (action != null) {

                    // The label tells the action handler whether the push came from a tap or a
                    // data message. Any other origin leaves it unset.
                    if (isActivityOrigin(origin)) {
                        action.setOrigin("origin notification");
                    } else if (isDataOrigin(origin)) {
                        action.setOrigin("origin data");
                    }

                    actionTracker.receiveAction(action, ActionType.PUSH);
                }
            } catch (JSONException e) {
                D360Logger.warn("[PushController#handleV3Message()] Warning in data payload: " +
                        "There is not \"action\" field");
            }
        } else {
            D360Logger.debug("[PushController#handleV3Message()] The received payload is empty or " +
                    "was already executed");
        }
    }

    /**
     * Both origin checks go through isKnownOrigin, so they return false for a null origin instead
     * of throwing.
     */
    private boolean isDataOrigin(String origin) {
        return isKnownOrigin(origin) && origin.contentEquals("PushProvider.onMessageReceived");
    }

    private boolean isActivityOrigin(String origin) {
        return isKnownOrigin(origin) && origin.contentEquals("Activity.getIntent");
    }

    /**
     * Returns true only when both "d360" and "senderId" exist and "d360" is the boolean true. A
     * "d360" object, as in v3 payloads, makes getBoolean throw and yields false.
     */
    private boolean isV2Message(JSONObject pushPayload) {
        try {
            if (pushPayload.has("d360") &&
                    pushPayload.has("senderId")) {
                return pushPayload.getBoolean("d360");
            }
        } catch (JSONException e) {
            D360Logger.debug("[PushController#isV2Message()] JSONException message: " +
                    e.getMessage());
        }
        return false;
    }

    /**
     * Requires "d360" to be an object holding "tr" with a usable "pid". For example,
     * {"d360":{"tr":{"pid":"42"}}} passes, while a pid of "" or the text "null" fails, and a
     * missing "tr" throws and yields false.
     */
    private boolean isV3Message(JSONObject pushPayload) {
        if (pushPayload.has("d360")) {
            try {
                JSONObject data = pushPayload.getJSONObject("d360");
                JSONObject tracking = data.getJSONObject("tr");
                if (tracking.has("pid")) {
                    String pushId = tracking.getString("pid");
                    if (pushId != null && !pushId.isEmpty() && !"null".contentEquals(pushId)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                D360Logger.debug("[PushController#isV3Message()] JSONException message: " +
                        e.getMessage());
            }
        }
        return false;
    }

    /**
     * Only these two origin strings are recognised, and matching is exact and case-sensitive.
     */
    private boolean isKnownOrigin(String origin) {
        return origin != null &&
                ( origin.contentEquals("PushProvider.onMessageReceived") ||
                        origin.contentEquals("Activity.getIntent") );
    }

    /**
     * Tap and received events both send the raw "tr" object as their only parameter.
     */
    private void trackNotificationTapped(JSONObject tracking) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tr", tracking);
        Event event = eventTracker.createEvent("d360_notification_tapped", params);
        eventTracker.trackEvent(event);
    }

    private void trackPushReceived(JSONObject tracking) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tr", tracking);

        Event event = eventTracker.createEvent("d360_push_received", params);
        eventTracker.trackEvent(event);
    }

    /**
     * Tracks the token event, prints the token to the log and remembers it as logged. Only
     * registerPushToken calls it, after storing the token.
     */
    private void trackTokenUpdate(String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_token", token);

        Event event = eventTracker.createEvent("d360_push_token_update", params);
        eventTracker.trackEvent(event);
        logPushToken(token);
        // Marking the token as logged makes hasBeenLoggedOnAppStart skip it until the next app
        // close.
        setLoggedToken(token);
    }

    /**
     * A null token prints nothing.
     */
    private void logPushToken(String token) {

        if (token != null) {
            D360Logger.info(" \n \n" +
                    "##################################### SDK push token #################################################\n" +
                    "   " + token + "\n" +
                    "######################################################################################################\n" +
                    " \n");
        }
    }

    /**
     * Reads "tr.pid" from the inner payload. It returns null when "tr" is missing or "pid" cannot
     * be read, and the listener then receives that null.
     */
    private String obtainPushId(JSONObject payload) {

        String pid = null;

        try {
            JSONObject tr = payload.optJSONObject("tr");
            if (tr != null) {
                pid = tr.getString("pid");
            }
        } catch (JSONException e) {
            D360Logger.debug("[PushController#obtainPushId()]");
        }
        return pid;
    }

    /**
     * Takes the outer payload. It unwraps the "d360" object before routing v3 messages, while v2
     * messages keep the outer object.
     */
    private void onMessageReceived(JSONObject payload, String origin) {

        if (payload == null) {
            return;
        }

        if (isV3Message(payload)) {
            try {
                JSONObject pushData = payload.getJSONObject("d360");
                String debugMessage = "\nOrigin: " + origin + "\nPayload: " + pushData.toString();

                // A "notification" object with at least one key makes this a display push; an
                // absent or empty one makes it silent.
                if (isPushNotification(pushData)) {
                    D360Logger.debug("[PushController#onMessageReceived()] " + debugMessage);
                    handlePushNotification(pushData, origin);
                } else {
                    debugMessage += "\nSilent push.";
                    D360Logger.debug("[PushController#onMessageReceived()] " + debugMessage);
                    handleV3Message(pushData, origin);
                }
            } catch (JSONException e) {
                D360Logger.error("[PushController#onMessageReceived()] JSONException message: " +
                        e.getMessage());
            }
        } else if (isV2Message(payload)) {
            handleV2Message(payload);
        }
    }

    /**
     * Only reached from logEventNotificationCategories after its Android O check.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel getChannel(String channelId) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(channelId);
    }

    /**
     * Package-private so the lifecycle callback can clear it on app close.
     */
    void setLoggedToken(String loggedToken) {
        this.loggedToken = loggedToken;
    }

    public void setListener(PushListener listener)
    {
        this.listener = listener;
    }

    /**
     * Obtain the push token.
     */
    public String getPushToken() {
        return storage.get("PushToken");
    }

    /**
     * Handle push tracking and display the notification.
     *
     * @param payload the received push payload
     * @param origin   onMessageReceived or getActivityIntent
     * @return true if the push message was sent by the 360dialog platform
     */
    public boolean handlePushPayload(JSONObject payload, String origin) {
        if (payload != null){
            D360Logger.debug("[PushController#handlePushPayload()] Received push: " + payload.toString());
        }
        // The result reflects only the "d360" key, so it is true even when validation then rejects
        // the payload.
        boolean d360Payload = payload != null && payload.has("d360");

        if (d360Payload) {
            D360Logger.debug("[PushController#handlePushPayload()] The push message was sent by " +
                    "the 360dialog platform.");
            if (isValidDialogPushMessage(payload)) {
                onMessageReceived(payload, origin);
            } else {
                D360Logger.error("[PushController#handlePushPayload()] The received push payload" +
                        " is invalid.");
            }
        } else {
            D360Logger.debug("[PushController#handlePushPayload()] The push message was not sent " +
                    "by the 360dialog platform.");
        }
        return d360Payload;
    }

    /**
     * Precondition: token is not null, because contentEquals is called on it. A null or empty
     * logged token never matches, so the first token after start or after a close is tracked.
     */
    boolean hasBeenLoggedOnAppStart(String token) {
        boolean result = loggedToken != null &&
                !loggedToken.isEmpty() &&
                loggedToken.contentEquals(token);

        if (result) {
            D360Logger.debug("[PushController#hasBeenLoggedOnAppStart()] The token'" + token +
                    "' has already been logged");
        } else {
            D360Logger.debug("[PushController#hasBeenLoggedOnAppStart()] The token'" + token +
                    "' has NOT already been logged");
        }

        return result;
    }

    /**
     * Reads notification.foreground_notification_types as a bit field. A missing path or a value
     * that is not an Integer leaves 0, which denies display. For example, 6 (binary 110) & 4 = 4
     * allows it, while 3 & 4 = 0 does not.
     */
    boolean isForegroundNotificationAllowed(JSONObject payload) {
        int allowedNotificationTypes = 0;

        try {
            allowedNotificationTypes = (Integer) JsonUtil.getNestedValue(payload, "notification.foreground_notification_types");
        } catch(JSONException jsonError) {
            D360Logger.info("[PushController#isForegroundNotificationAllowed()] Can't obtain the foreground notification types. Default notification behavior will be assumed");
        } catch(ClassCastException castException) {
            D360Logger.error("[PushController#isForegroundNotificationAllowed()] Unexpected value found at requested path. Can't convert the value to INT. Message: "+castException.getMessage());
        }

        return (allowedNotificationTypes & foregroundNotificationType) == foregroundNotificationType;
    }

    /**
     * A missing "notification", an empty object, or a value that is not an object (which throws)
     * all give false.
     */
    boolean isPushNotification(JSONObject data) {
        try {
            if (data != null && data.has("notification")) {
                int numberOfElements = data.getJSONObject("notification").length();
                return numberOfElements > 0;
            }
        } catch (JSONException e) {
            D360Logger.error("[PushController#isPushNotification()] JSONException message: " +
                    e.getMessage());
        }
        return false;
    }

    /**
     * The assignments inside the conditions keep the result of whichever check passed. v3 is tried
     * first, and the platform name only feeds the debug log.
     */
    boolean isValidDialogPushMessage(JSONObject payload) {
        boolean result;
        String platform;

        if (result = isV3Message(payload)) {
            platform = "v3";
        } else if (result = isV2Message(payload)) {
            platform = "v2";
        } else {
            platform = "unknown";
        }

        D360Logger.debug("[PushController#isValidDialogPushMessage()] The push message belongs to " +
                "the platform: "+platform);

        return result;
    }

    @TargetApi(Build.VERSION_CODES.O)
    void logEventNotificationCategories() {
        // The runtime check backs up the TargetApi annotation, which only silences lint and does
        // not stop calls on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            D360Logger.debug("[PushController#logEventNotificationCategories()] Device is running " +
                    "Android version lower than \"O\". Skipping notification categories event");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        List<HashMap<String, Object>> channels = new ArrayList<>();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When channelId matches no system channel, every entry is reported as non-default.
        NotificationChannel defaultChannel = getChannel(channelId);

        for (NotificationChannel channel : manager.getNotificationChannels()) {
            boolean isDefault = defaultChannel != null &&
                    channel.getId().equals(defaultChannel.getId());
            channels.add((new ChannelInfo(channel, isDefault)).toMap());
        }

        params.put("channels", channels);

        // An app with no registered channels sends no event.
        if (params.isEmpty() || channels.isEmpty()) {
            D360Logger.debug("[PushController#logEventNotificationCategories()] No notification " +
                    "channels set. Skipping notification categories event");
            return;
        }

        Event event = eventTracker.createEventWithParams("d360_notification_channels", null, params);
        eventTracker.trackEvent(event);
    }

    /**
     * Requires a non-null channel on Android O or later. The id is kept and passed to the
     * presenter's clearTag, and the channel report is sent again so its default flag follows the
     * new channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void setNotificationChannel(NotificationChannel channel) {
        this.channelId = channel.getId();
        this.notificationBuilder.clearTag(this.channelId);
        this.logEventNotificationCategories();
    }

    /**
     * There are three outcomes. A new non-empty token is stored, tracked and releases the
     * callback. A token equal to the logged one only logs. A null or empty token only releases the
     * callback. For example, registering "abc" twice before app close tracks it once.
     */
    public void registerPushToken(String token) {
        if (token != null && !token.isEmpty()) {
            D360Logger.info("[PushController#registerPushToken()] The token to be registered: " + token);
            if (!hasBeenLoggedOnAppStart(token)) {
                storage.put("PushToken", token);
                trackTokenUpdate(token);
                releasePushCallback();
            } else {
                D360Logger.debug("[PushController#registerPushToken()] The token has already been logged.");
            }
        } else {
            releasePushCallback();
            D360Logger.warn("[PushController#registerPushToken()] The token to be registered is null or empty!");
        }
    }

    /**
     * Wraps one system channel and turns it into the map sent in the channels event.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private class ChannelInfo {
        private NotificationChannel channel;
        private boolean isDefault = false;

        ChannelInfo(NotificationChannel channel, boolean isDefault) {
            this.channel = channel;
            this.isDefault = isDefault;
        }

        HashMap<String, Object> toMap() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", channel.getId());
            params.put("name", channel.getName());
            params.put("description", channel.getDescription());
            params.put("importance", importanceName(channel.getImportance()));
            params.put("default", isDefault);
            return params;
        }

        /**
         * Maps the platform importance levels 0 to 5 to their names; any other value, such as the
         * unspecified level, becomes UNSPECIFIED.
         */
        private String importanceName(int importance) {
            String name;
            switch (importance) {
                case 0:
                    name = "NONE";
                    break;
                case 1:
                    name = "MIN";
                    break;
                case 2:
                    name = "LOW";
                    break;
                case 3:
                    name = "DEFAULT";
                    break;
                case 4:
                    name = "HIGH";
                    break;
                case 5:
                    name = "MAX";
                    break;
                default:
                    name = "UNSPECIFIED";
                    break;
            }
            return name;
        }
    }
}
