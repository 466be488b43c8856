/*
 * Accepts tracked events and app open/close notifications and feeds them to an EventQueueDirector.
 * Regular and custom events are written as QUEUED rows through a DatabaseController task before
 * anything else happens to them, while other categories go straight to the priority check. Only
 * HIGH priority events start the queue service one by one; start() starts it without an event, and
 * the lifecycle callbacks start and stop the queue and a connectivity receiver built on the same
 * director. cleanEvents puts rows left in SENDING back to QUEUED.
 */
package app.queue2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenleren.sdk.tracking.d360.http.NetworkStateReceiver;
import com.zenleren.sdk.tracking.models.Event;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.database2.DatabaseController;

import app.db.Entity;

import app.inbox2.EventEntity;
import app.inbox2.EventGateway;

import app.lifecycle.AppActivityListener;
import app.lifecycle.AppActivityWatcher;

import app.log.D360Logger;
import app.log.TimeUtil;

import hashing.HashProviderRegistry;

import storage.KeyValueStore;

import sdk.core.ServiceContainer;

import tracking.network.TrackingNetworkConfig;
import tracking.network.TrackingNetworkListener;

/**
 * This is an adapter listener {@link TrackingNetworkListener}, that also listens for application open/close
 * events to start and stop the events processing.
 * <p>
 * Regular and custom events are first stored into the database and will be processed later.
 * Events with High priority notify the queue service immediately.
 */
public class D360TrackingAdapter implements TrackingNetworkListener, AppActivityListener {

    private final Context context;
    private final DatabaseController databaseController;
    /**
     * Created once in the constructor; the connectivity receiver, the lifecycle callbacks,
     * notifyService and start all act on this same director.
     */
    private EventQueueDirector eventQueue;
    private BroadcastReceiver networkReceiver;

    /**
     * When the container has no AppActivityWatcher, this adapter is not registered for app
     * activity callbacks.
     */
    public D360TrackingAdapter(Context context, ServiceContainer services, TrackingNetworkConfig options, SdkStorage deviceInfo) {
        this.context = context;
        databaseController = (DatabaseController) services.getService("DatabaseController");
        KeyValueStore storage = (KeyValueStore) services.getService("KeyValueStorage");
        HashProviderRegistry hashingEngine = (HashProviderRegistry) services.getService("HashingEngine");

        // track app activity
        AppActivityWatcher watcher = (AppActivityWatcher) services.getService("AppActivityWatcher");
        if (watcher != null) {
            watcher.addListener(this);
        }

        // create processor queue
        eventQueue = new EventQueueDirector(context, options, deviceInfo, databaseController, storage, hashingEngine);
        networkReceiver = new NetworkStateReceiver(eventQueue);
    }

    /**
     * Runs as a database controller task: the event is stored first and only then handed to
     * notifyService, so it carries the stored row id, when the insert returned one, before its
     * intent is built. If the task fails, the event is neither stored nor passed on.
     */
    private void enqueueEvent(final Event event) {
        DatabaseController.TaskCallback<EventGateway> task = new DatabaseController.TaskCallback<EventGateway>() {
            @Override
            public void onSuccess(EventGateway gateway) {
                // Stays null when toJson throws or returns null; the row is still inserted, just
                // without a payload.
                String payload = null;
                try {
                    JSONObject content = event.toJson();
                    if (content != null) {
                        payload = content.toString();
                    }
                } catch (JSONException e) {
                    D360Logger.error("[D360TrackingAdapter#enqueueEvent()] JSON parsing exception. Message: " + e.getMessage());
                    e.printStackTrace();
                }

                EventEntity entity = new EventEntity();
                // New rows start with no errors, nextTryAt 0 and updatedAt 0 and keep the event's
                // priority; eventId is a fresh UUID, separate from the database id copied back
                // below.
                entity.setEventId(UUID.randomUUID().toString()).setPayload(payload)
                        .setAction(EventEntity.EventStatus.QUEUED).setPriority(event.getPriority())
                        .setErrorCount(0).setNextTryAt(0).setCreatedAt(TimeUtil.currentTimeSeconds()).setUpdatedAt(0);
                // The returned entity's database id becomes the event id, for example row 42 gives
                // "42"; when nothing is returned the event keeps its previous id and is still
                // passed on.
                Entity inserted = gateway.getEvent(entity);
                if (inserted != null) {
                    String id = String.valueOf(inserted.getId());
                    event.setId(id);
                }

                notifyService(event);
            }

            @Override
            public void onFailure() { }
        };

        databaseController.enqueueTask(EventGateway.class, task);
    }

    /**
     * createIntent may return null, in which case nothing is started; an IllegalStateException
     * from startService is logged, not thrown.
     */
    private void notifyService(Event event) {
        // high priority notifies queue service
        boolean shouldNotify;
        switch (event.getPriority()) {
            case HIGH:
                shouldNotify = true;
                break;
            default:
                shouldNotify = false;
        }

        if (shouldNotify) {
            Intent intent = eventQueue.createIntent(event);
            if (intent != null) {
                try {
                    context.startService(intent);
                } catch (IllegalStateException illegalState) {
                    D360Logger.error("[D360TrackingAdapter#notifyService()] Unable to start registration service: " + illegalState.getMessage());
                }
            }
        }
    }

    @Override
    public void trackEvent(Event event) {
        // SDK_REGULAR and CUSTOM are persisted first; any other category is not stored here and
        // reaches the service only when its priority is HIGH.
        switch (event.getCategory()) {
            case SDK_REGULAR:
            case CUSTOM:
                enqueueEvent(event);
                break;
            default:
                notifyService(event);
        }
    }

    @Override
    public void start() {
        // Passing null builds an intent that is not tied to any single event; a failure to start
        // the service is logged, not thrown.
        Intent intent = eventQueue.createIntent(null);
        try {
            context.startService(intent);
        } catch (IllegalStateException illegalState) {
            D360Logger.error("[D360TrackingAdapter#flushAllEvents()] " + illegalState.getMessage());
            illegalState.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // Halts both the queue and polling, whereas onAppClosed only stops the queue.
        eventQueue.stopQueue();
        eventQueue.stopPolling();
    }

    @Override
    public void onAppOpened(boolean didOpen) {
        D360Logger.debug("[D360TrackingAdapter#onAppOpened()] Starting the events queue");
        eventQueue.startQueue();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onAppClosed() {
        D360Logger.debug("[D360TrackingAdapter#onAppClosed()] Stopping the events queue");
        eventQueue.stopQueue();
        context.unregisterReceiver(networkReceiver);
    }

    @Override
    public void onActivityOpened(String s) {

    }

    /**
     * Reads at most 10 rows with status SENDING and writes each back as QUEUED, so more than 10
     * such rows need several calls; D360TrackingNetwork.start calls it.
     */
    void cleanEvents() {
        DatabaseController.TaskCallback<EventGateway> task = new DatabaseController.TaskCallback<EventGateway>() {
            @Override
            public void onSuccess(EventGateway gateway) {
                ArrayList<EventEntity> events = gateway.getEventsByStatus(EventEntity.EventStatus.SENDING, 10);
                if (events.size() > 0) {
                    D360Logger.warn("[D360TrackingAdapter#cleanEvents()] Cleaning " + events.size() + " events.");
                    for (EventEntity entity : events) {
                        entity.setAction(EventEntity.EventStatus.QUEUED);
                        gateway.getEventByEntity(entity);
                    }
                }
            }

            @Override
            public void onFailure() { }
        };

        databaseController.enqueueTask(EventGateway.class, task);
    }
}
