package app.queue2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenleren.sdk.D360BackgroundService;

import de.telekom.protectmobile.R;
import com.zenleren.sdk.tracking.models.Event;
import com.zenleren.sdk.tracking.models.Priority;

import app.sdk.tracking.AppInfo;
import app.sdk.tracking.DeviceInfo;
import app.sdk.tracking.TrackingPayload;
import app.events.parse.ParserRegistry;
import app.http.HttpExecutor;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.TlsSocketFactory;
import app.inbox2.EventEntity;
import app.inbox2.EventGateway;
import app.database2.DatabaseController;
import app.log.ConnectionInfo;
import app.log.D360Logger;
import hashing.HashProviderRegistry;
import mapping.EventMapper;
import storage.KeyValueStore;
import tracking.network.TrackingNetworkConfig;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles "com.zenleren.sdk.Event.QueueDirector" actions for the background service. It
 * registers the SDK if needed, then sends batches of stored events carrying app and device info,
 * signed, as one POST. It also runs a timer loop that triggers these sends.
 */
public class EventQueueDirector implements D360BackgroundService.ActionHandler {

    /**
     * Bound to the Looper of the constructing thread, so the director must be created on a thread
     * that has one.
     */
    private Handler handler = new Handler();

    @Nullable
    private Runnable activeRunnable = null;

    private String endpointUrl;

    /**
     * Each tick starts the service with an intent carrying no event, so handle() drains the stored
     * queue. The tick reposts activeRunnable rather than itself, so stopQueue() ends the loop
     * after the tick already posted.
     */
    private Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            // A send interval of 0 disables polling. The tick also does not reschedule, so the
            // loop ends here.
            if (context == null || pollIntervalMs == 0)
                return;

            try {

                Intent intent = createIntent(null);

                try {
                    context.startService(intent);
                } catch (IllegalStateException ex) {
                    D360Logger.error("[EventQueueDirector$mDefaultEventQueue#run()] Unable to start registration service: " + ex.getMessage());
                }
                // Reschedule only while the queue has not been stopped.
                if (activeRunnable != null) {
                    handler.postDelayed(activeRunnable, pollIntervalMs);
                }
            } catch (Exception e) {
                D360Logger.debug("[EventQueueDirector$mDefaultEventQueue#run()] Context's class: " + context.getClass().getName());
                D360Logger.error("[EventQueueDirector$mDefaultEventQueue#run()]  Can't schedule for next events polling nor send any events." + "Caused by: " + e.getClass().getName() + ".");
                e.printStackTrace();
            }
        }
    };

    /**
     * An instance of the Android {@link Context}.
     */
    @Nullable
    private Context context;

    @Nullable
    private SdkStorage storage;

    /**
     * An instance of {@link TrackingNetworkConfig} used to access the SDK's configuration of the networking settings.
     */
    @Nullable
    private TrackingNetworkConfig sdkConfig;

    /**
     * An instance of the {@link DatabaseController} used to access the SDK's local database.
     */
    @Nullable
    private DatabaseController dataStore;

    /**
     * An instance of the {@link HashProviderRegistry} used to sign the event batches before sending them out.
     */
    @Nullable
    private HashProviderRegistry requestSigner;

    /**
     * An instance of the {@link AppInfo.AppInfoFactory} used to add the app info to the event batches.
     */
    @Nullable
    private AppInfo.AppInfoFactory batchBuilder;

    /**
     * An instance of the {@link DeviceInfo.Builder} used to add the device info to the event batches.
     */
    @Nullable
    private DeviceInfo.Builder sessionInfoBuilder;

    /**
     * The interval (in milliseconds) used to send the events during the long-polling sending.
     */
    private int pollIntervalMs;

    //region Constructor


    EventQueueDirector(@NonNull Context context, @NonNull TrackingNetworkConfig sdkConfig, @NonNull SdkStorage storage, @NonNull DatabaseController dataStore, @NonNull KeyValueStore credentials, @NonNull HashProviderRegistry requestSigner) {
        this.context = context;
        // The tracking backend's address is a setting (res/values/mkt.xml).
        this.endpointUrl = context.getString(R.string.d360_tracking_endpoint);
        this.storage = storage;
        this.sdkConfig = sdkConfig;
        this.dataStore = dataStore;

        this.requestSigner = requestSigner;
        this.batchBuilder = new AppInfo.AppInfoFactory(context, sdkConfig, new AppInstanceIdHelper(credentials));
        this.sessionInfoBuilder = new DeviceInfo.Builder(context, credentials);

        // The config holds seconds, so 30 becomes 30000 ms. Values above 2147483 seconds overflow
        // the int.
        this.pollIntervalMs = sdkConfig.getSdk().getSettings().getLimit() * 1000;
        // This key must match the action set in createIntent() and the key removed in
        // stopPolling().
        D360BackgroundService.registerHandler("com.zenleren.sdk.Event.QueueDirector", this);
    }

    //endregion

    //region Helpers

    /**
     * Sets a new status for all provided events.
     * @param eventList A {@link List<EventEntity>}, that contains the events, the status of which should be changed.
     * @param status An {@link EventEntity.EventStatus} value indicating the new status to set for the event(s) specified.
     */
    private void updateStatus(@Nullable EventGateway eventGateway, @Nullable List<EventEntity> eventList, @NonNull EventEntity.EventStatus status) {
        // The registration batch and intent-supplied events have no stored messages, so this is a
        // no-op for them.
        if (eventList == null) { return; }
        if (eventGateway == null) { return; }

        for (EventEntity event : eventList) {
            eventGateway.getEventByEntity(EventMapper.withStatus(event, status));
        }
    }

    @NonNull
    private TrackingPayload createBatch(@NonNull ArrayList<Event> events) {
        TrackingPayload eventBatch = new TrackingPayload();

        // Add the info about the currently running app
        eventBatch.setAppInfo(this.batchBuilder.create())
                // Added the info about the user's device
                .setDeviceInfo(this.sessionInfoBuilder.build())
                // Set the event(s) to send
                .setEvents(events);

        return eventBatch;
    }

    private void executeBatch(@Nullable TrackingPayload batch, @Nullable EventGateway eventGateway) {
        // When offline, nothing is sent and stored events keep their current status.
        if (batch == null || !ConnectionInfo.isConnected(context)) { return; }

        JSONObject requestBody;

        try {
            requestBody = batch.toJson();
            D360Logger.debug("[EventQueueDirector#executeBatch()] Sending the HTTP request = [\n" + requestBody.toString(4) + "\n]");
        } catch (JSONException ex) {
            D360Logger.error("[EventQueueDirector#executeBatch()] Invalid JSON request body created. Message: " + ex.getMessage());
            ex.printStackTrace();
            return;
        }

        // Build the HTTP request
        HttpRequest request = new HttpRequest();
        request.addHeader("Content-Type", "application/json");

        // Before registration there is no token or device id, so the register request goes out
        // without these headers.
        if (storage.getApiToken() != null) {
            request.addHeader("D360-Api-Token", storage.getApiToken());
        }
        if (storage.getDeviceId() != null) {
            request.addHeader("D360-Device-Id", storage.getDeviceId());
        }
        if (this.sdkConfig != null && this.sdkConfig.getSdk() != null) {
            request.addHeader("D360-App-Id", this.sdkConfig.getSdk().getAppId());
        }

        request.setMethod("POST");
        request.setUrl(this.endpointUrl);
        request.setBody(requestBody.toString());
        // Sign the request
        request = this.signRequest(request);

        HttpExecutor executor = new HttpExecutor(this.context, TlsSocketFactory.createInstance());
        HttpResponse response = null;

        // Update the UI state of the message(s) to "sending"
        this.updateStatus(eventGateway, batch.getMessages(), EventEntity.EventStatus.SENDING);

        // Make the HTTP request
        try {
            response = executor.execute(request);
        } catch (IOException ex) {
            D360Logger.debug("[EventQueueDirector#executeBatch()] Could not send the request. Message: " + ex.getMessage());
            this.updateStatus(eventGateway, batch.getMessages(), EventEntity.EventStatus.FAILED);
        }

        // A parser is chosen per event name. handle() re-checks isRegistered() right after this
        // step for the register event.
        if (response != null) {
            // Parse the response into the sent event's POJO object(s), sending the HTTP response as an argument
            for (Event event : batch.getEvents()) {
                ParserRegistry.get(event.getCategory()).parse(response, event);
            }
        }
    }


    /**
     * Returns null when offline or when nothing can be sent. An event passed in the intent is sent
     * alone, bypassing the database, so no message statuses change. Otherwise ready events are
     * collected as HIGH, then NORMAL, then ANY, and the batch keeps that order.
     */
    @Nullable
    private TrackingPayload buildBatchForSendOut(@Nullable Intent intent, @NonNull EventGateway eventGateway) {
        if (!ConnectionInfo.isConnected(this.context)) {
            D360Logger.debug("[EventQueueDirector#getEventBatchForSendOut()] No internet connection. Skipping");
            return null;
        }

        ArrayList<Event> eventsForSendout = new ArrayList<>();
        ArrayList<EventEntity> messages = new ArrayList<>();

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("event")) {
            // The event is provided in the intent's extras
            Event event = null;
            try {
                // A malformed JSON string drops the event, and the method then returns null.
                event = Event.fromJson(intent.getStringExtra("event"));
            } catch (JSONException ex) {
                D360Logger.error("[EventQueueDirector#getEventBatchForSendOut()] Can't create the Event object from the JSON String provided. Message: " + ex.getMessage());
                ex.printStackTrace();
            }

            if (event != null) { eventsForSendout.add(event); }
        } else {
            Priority priority = Priority.HIGH;
            D360Logger.debug("[EventQueueDirector#getEventBatchForSendOut()] Querying for the events with the \"" + priority.name() + "\" priority");
            messages.addAll(eventGateway.getReadyEvents(priority));

            priority = Priority.NORMAL;
            D360Logger.debug("[EventQueueDirector#getEventBatchForSendOut()] Querying for the events with the \"" + priority.name() + "\" priority");
            messages.addAll(eventGateway.getReadyEvents(priority));

            priority = Priority.ANY;
            D360Logger.debug("[EventQueueDirector#getEventBatchForSendOut()] Querying for the events with the \"" + priority.name() + "\" priority");
            messages.addAll(eventGateway.getReadyEvents(priority));

            if (!messages.isEmpty()) {
                eventsForSendout = toEvents(eventGateway, messages);
            }
        }

        TrackingPayload batch = null;

        if (!eventsForSendout.isEmpty()) {
            batch = createBatch(eventsForSendout);
            batch.setMessages(messages);
        }

        return batch;
    }

    /**
     * Entities that cannot be turned into an Event are deleted, so one bad row cannot block every
     * later send.
     */
    @NonNull
    private ArrayList<Event> toEvents(@NonNull EventGateway eventGateway, @NonNull ArrayList<EventEntity> entities) {
        ArrayList<Event> events = new ArrayList<>();
        for (EventEntity entity : entities) {
            Event event = null;
            try {
                event = Event.fromEntity(entity);
            } catch (JSONException ex) {
                D360Logger.error("[EventQueueDirector#getEventsFromEntities()] Error parsing JSON payload. Message: " + ex.getMessage());
                ex.printStackTrace();
            }
            if (event != null) {
                events.add(event);
            } else {
                eventGateway.removeEvent(entity);
                D360Logger.error("[EventQueueDirector#getEventsFromEntities()] Can't create the Event object from the provided entity. Removed entity \"" + entity.getId() + "\" from DB.");
            }
        }

        return events;
    }

    /**
     * Logs the current internal device's ID, in case it has been registered with the server.
     */
    private void logDeviceId() {
        String deviceId = this.storage.getDeviceId();
        if (deviceId != null) {
            D360Logger.info(" \n \n##################################### SDK device id #################################################\n   " + deviceId + "\n#####################################################################################################\n \n");
        }
    }



    /**
     * Cleans up the stored events after a send-out.
     */
    private void markSuccess(@NonNull EventGateway eventGateway) {
        // Runs after every attempt, including when nothing was sent. It deletes SUCCESS rows and
        // the gateway's failed rows.
        eventGateway.removeEventsByStatus(EventEntity.EventStatus.SUCCESS);

        eventGateway.removeFailedEvents();
    }

    private HttpRequest signRequest(@NonNull HttpRequest request) {
        if (this.requestSigner != null) {
            String hash = null;
            try {
                // Base64 with NO_WRAP keeps the signature on one line, as a header value requires.
                // If the algorithm is missing or the hash is null, the request goes out unsigned.
                byte[] hashedBytes = this.requestSigner.hash("HmacSHA512", request.getBody());
                if (hashedBytes != null) {
                    byte[] encode = Base64.encode(hashedBytes, Base64.NO_WRAP);
                    hash = new String(encode);
                }
            } catch (NoSuchAlgorithmException ex) {
                D360Logger.error("[EventQueueDirector#signRequest()] The \"HmacSHA512\" is not available at the moment. Message: " + ex.getMessage());
            }

            if (hash != null) {
                // Sign the HTTP request
                request.addHeader("D360-Signature", hash);
            }
        }

        return request;
    }

    /**
     * Creates and sends POST request to the APIs.
     */
    @Override
    public void handle(Intent intent) {

        // Nothing else is sent until registration succeeds. If it fails, this intent, including
        // any event it carries, is not sent.
        if (!this.storage.isRegistered()) {
            // Create the "d360_register" event and attempt sending it out.
            Event event = this.storage.createRegisterEvent();
            // Create the Events array for the registration event
            ArrayList<Event> events = new ArrayList<>();
            events.add(event);
            TrackingPayload batch = createBatch(events);

            // There is no gateway because the register event has no stored row, so no statuses are
            // updated.
            this.executeBatch(batch, null);

            if (!this.storage.isRegistered()) {
                D360Logger.warn("[EventQueueDirector#onHandleIntent()] SDK couldn't be registered!");
                return;
            } else {
                this.logDeviceId();
            }
        }



        // Building, sending and cleanup run in this order inside one database task. On failure
        // nothing happens until the next tick.
        this.dataStore.enqueueTask(EventGateway.class, new DatabaseController.TaskCallback<EventGateway>() {
            @Override
            public void onSuccess(EventGateway eventGateway) {
                TrackingPayload batch = buildBatchForSendOut(intent, eventGateway);
                executeBatch(batch, eventGateway);
                markSuccess(eventGateway);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * The event is passed as event.toString() and read back with Event.fromJson(), so that string
     * must be the event's JSON.
     */
    public Intent createIntent(@Nullable Event event) {
        Intent intent = new Intent(this.context, D360BackgroundService.class);
        intent.setAction("com.zenleren.sdk.Event.QueueDirector");
        if (event != null) {
            intent.putExtra("event", event.toString());
        }
        return intent;
    }

    /**
     * Unregisters this handler from the {@link D360BackgroundService}.
     */
    public void stopPolling() {
        // Only unregisters the action handler. The timer loop keeps running until stopQueue().
        D360BackgroundService.unregisterHandler("com.zenleren.sdk.Event.QueueDirector");
    }

    /**
     * Starts long polling of events
     */
    public void startQueue() {
        // Prevents a second self-rescheduling loop from being posted.
        if (this.activeRunnable != null) {
            D360Logger.debug("[EventQueueDirector#startQueue()] Event sending queue already started");
            return;
        }

        D360Logger.debug("[EventQueueDirector#startQueue()] Starting event sending queue");
        this.activeRunnable = this.pollRunnable;
        // The first send happens after one full interval, not immediately.
        this.handler.postDelayed(this.activeRunnable, this.pollIntervalMs);
    }

    /**
     * Stops long polling of events.
     */
    public void stopQueue() {
        D360Logger.debug("[EventQueueDirector#stopQueue()] Stopping event sending queue");
        // Already posted callbacks are not removed. A pending tick still sends once, then sees
        // null and stops rescheduling.
        this.activeRunnable = null;
    }


    //endregion
}
