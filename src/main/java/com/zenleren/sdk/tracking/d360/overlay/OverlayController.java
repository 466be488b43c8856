/*
 * Takes overlays from the background service and from direct calls, and either preloads their
 * content or displays them in D360OverlayActivity. handle() receives intents built by createIntent
 * with the action string registered in the constructor. It converts HTML content through the
 * factory's loader, then either reports the result to the action controller or shows the overlay.
 * showOverlay puts the overlay in a concurrent map keyed by id before it launches the activity,
 * which pops it back by id. Opened, clicked, closed, preloaded and error outcomes become tracking
 * events through the EventController.
 */
package com.zenleren.sdk.tracking.d360.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenleren.sdk.D360BackgroundService;
import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.action.models.ActionType;
import com.zenleren.sdk.tracking.d360.action.models.AppState;
import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;
import com.zenleren.sdk.tracking.models.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import common.Message;

import app.events.EventController;

import actions.ActionController;

import inapp.InAppDelegate;
import inapp.InAppMessage;

import inapp.overlay.OverlayContent;
import inapp.overlay.OverlayDefinition;
import inapp.overlay.OverlayElement;

import overlay.OverlayConverter;

import activity.ActivityStateListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.D360Logger;

public class OverlayController implements D360BackgroundService.ActionHandler {

    private final Context context;
    private final EventController tracker;
    private final ActionController actionController;

    /**
     * Overlays waiting for D360OverlayActivity to pick them up, keyed by overlay id; filled only
     * by enqueueOverlay and emptied by popOverlayFromQueue.
     */
    private final ConcurrentHashMap<String, Overlay> pendingOverlays;

    /**
     * Optional delegate; every use below checks it for null first.
     */
    private InAppDelegate callback;

    public OverlayController(Context context, EventController tracker, ActionController actionController) {
        this.context = context;
        this.tracker = tracker;
        this.actionController = actionController;
        this.pendingOverlays = new ConcurrentHashMap<>();
        // The key equals the action createIntent sets, so intents built there are delivered to
        // handle().
        D360BackgroundService.registerHandler("OverlayController:loadingData", this);
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    private void notifyFailure(Message message, String errorMessage) {
        D360Logger.error(errorMessage);
        if (callback != null) {
            callback.onFailure(message, errorMessage);
        }
    }

    /**
     * A null parameter map is replaced by a fresh one; otherwise the caller's map is modified,
     * with customValues added under "tr".
     */
    private void logEvent(String event, HashMap<String, Object> parameters, JSONObject customValues) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        if (customValues != null) {
            parameters.put("tr", customValues);
        }
        D360Logger.debug("[OverlayController#logEvent()] " + event + "\u00a0|\u00a0" + parameters.toString());
        Event evt = tracker.createEvent(event, parameters);
        tracker.trackEvent(evt);
    }

    private void reportError(String message, JSONObject tracking) {
        D360Logger.error(message);
        HashMap<String, Object> data = new HashMap<>();
        data.put("message", message);
        logEvent("d360_report_overlay_error", data, tracking);
    }

    private void showOverlay(Overlay overlay) {
        InAppMessage message = InAppMessage.fromOverlay(overlay);
        AppState appState = ActivityStateListener.getInstance().getAppState();
        // Overlays are shown only while the app is in the foreground and the overlay activity is
        // not already the current source.
        if (appState.getState() == AppState.AppStateType.FOREGROUND && !appState.getSource().equals(D360OverlayActivity.class.getName())) {
            Activity originActivity = null;
            if (callback != null) {
                originActivity = callback.getActivity(message);
            }
            Intent it;
            if (originActivity != null) {
                it = new Intent(originActivity, D360OverlayActivity.class);
            } else {
                it = new Intent(context, D360OverlayActivity.class);
            }
            // Needed because the activity may be started from the plain context, which has no task
            // of its own.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Enqueueing must happen before startActivity, because the activity's onCreate pops
            // the overlay by this id.
            enqueueOverlay(overlay);
            it.putExtra("Extra overlay id", overlay.getOverlayId());
            if (originActivity != null) {
                originActivity.startActivity(it);
            } else {
                context.startActivity(it);
            }
        } else {
            if (callback != null) {
                callback.onFailure(message,"[OverlayController#showOverlay()] Ignoring overlay. The app is closed");
                D360Logger.debug("[OverlayController#showOverlay()] Ignoring overlay. The app is closed");
            }
            // The failure event is sent with the overlay's tracking data whether or not a delegate
            // is registered.
            if (message != null && message.getOverlay() != null) {
                reportError("[OverlayController#showOverlay()] Ignoring overlay. The app is closed", message.getOverlay().getTracking());
            }
        }
    }

    @Override
    public void handle(Intent intent) {
        if (intent == null) {
            notifyFailure(null, "[OverlayController#onHandleIntent()] Overlay couldn't be retrieved from null Intent");
            return;
        }

        Overlay overlay = getOverlayFromIntent(intent);
        // -1 means no action entity; it is also the value when createIntent left the extra out.
        long actionId = intent.getLongExtra("Action entity Id", -1L);
        if (overlay == null) {
            notifyFailure(null, "[OverlayController#onHandleIntent()] Overlay couldn't be retrieved from Intent");
            return;
        }

        String errorMessage = null;
        boolean success = false;

        // Only the HTML type yields a loader; for any other type the failure goes to the delegate
        // and no preloaded event is logged.
        OverlayConverter loader = OverlayFactory.createDefinitionLoader(context, overlay.getType());
        if (loader != null) {
            OverlayContent preloadDataResult = loader.convert(overlay);
            // A non-empty title counts as successful conversion; on failure the result's URL is
            // used as the error text.
            if (preloadDataResult.getTitle() != null && !preloadDataResult.getTitle().isEmpty()) {
                D360Logger.debug("[OverlayController#onHandleIntent()] preloadDataResult.getData() is not null and has " + preloadDataResult.getTitle().length() + " chars.");
                OverlayElement definition = overlay.getDefinition();
                if (definition != null) {
                    D360Logger.debug("[OverlayController#onHandleIntent()] overlay definition...");
                    if (definition instanceof OverlayDefinition) {
                        ((OverlayDefinition)definition).setLabel(preloadDataResult.getLabel());
                    }
                    // The definition is narrowed to the element the converted title identifies,
                    // and that element is what gets shown or serialized.
                    overlay.setDefinition(definition.findElement(preloadDataResult.getTitle()));
                    success = true;
                    // With an action id the preloaded overlay is handed to the action controller
                    // as text instead of being shown now.
                    if (actionId >= 0) {
                        actionController.onDefinitionPreloadedSucceeded(actionId, overlay.toString());
                    } else {
                        showOverlay(overlay);
                    }
                } else {
                    errorMessage = "[OverlayController#onHandleIntent()] overlay definition is null" + "retrieved from Intent";
                    notifyFailure(InAppMessage.fromOverlay(overlay), errorMessage);
                    if (actionId >= 0) {
                        actionController.onDefinitionPreloadedFailed(actionId);
                    }
                }
            } else {
                errorMessage = preloadDataResult.getUrl();
                notifyFailure(InAppMessage.fromOverlay(overlay), errorMessage);
                if (actionId >= 0) {
                    actionController.onDefinitionPreloadedFailed(actionId);
                }
            }
            // Logged on both paths, for example {success=false, message=<error>} when the title
            // was empty, or {success=true} alone.
            HashMap<String, Object> extraData = new HashMap<>();
            extraData.put("success", success);
            if (errorMessage != null) {
                extraData.put("message", errorMessage);
            }
            logEvent("d360_report_overlay_preloaded", extraData, overlay.getTracking());
        } else {
            errorMessage = "[OverlayController#onHandleIntent()] Couldn't find DefinitionLoader";
            notifyFailure(InAppMessage.fromOverlay(overlay), errorMessage);
        }
    }

    /**
     * The overlay travels as its toString text, which getOverlayFromIntent parses back with
     * Overlay.fromJsonString.
     */
    public Intent createIntent(Overlay overlay, long actionId) {
        Intent intent = new Intent(context, D360BackgroundService.class);
        intent.setAction("OverlayController:loadingData");
        if (overlay != null) {
            intent.putExtra("Extra overlay", overlay.toString());
            // Negative ids are left out, so handle() reads the default -1 and shows the overlay
            // itself.
            if (actionId >= 0) {
                intent.putExtra("Action entity Id", actionId);
            }
        }
        return intent;
    }

    public void enqueueOverlay(Overlay overlay) {
        D360Logger.info("[OverlayController#enqueueOverlay()] Saving Overlay for id: " + overlay.getOverlayId());
        // A second overlay with the same id replaces the first.
        pendingOverlays.put(overlay.getOverlayId(), overlay);
    }

    /**
     * Returns null when the extra is missing or its JSON cannot be parsed; handle() reports both
     * cases the same way.
     */
    Overlay getOverlayFromIntent(Intent intent) {
        Overlay result = null;
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Extra overlay")) {
            try {
                result = Overlay.fromJsonString(intent.getStringExtra("Extra overlay"));
            } catch (JSONException e) {
                D360Logger.error("[OverlayController#getOverlayFromIntent()] Can't create the Overlay object from the JSON String provided." + " Message: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    public void trackAction(Action action, HashMap<String, String> moreData) {
        actionController.reportInvalid(action, moreData);
    }

    public void trackOverlayAction(Action action) {
        actionController.receiveAction(action, ActionType.OVERLAY);
    }

    /**
     * Checks run in order: null overlay, missing definition, and an overlay activity already on
     * top. Each one reports failure and returns. After that, an overlay whose definition name is
     * empty, null or the text "null" and is visible is preloaded through the background service.
     * Every other overlay is shown directly.
     */
    public void openOverlay(Overlay overlay) {
        if (overlay == null) {
            D360Logger.error("[OverlayController#openOverlay()] Overlay couldn't open. Overlay object was not found, or is invalid");
            if (callback != null) {
                callback.onFailure(null,"[OverlayController#openOverlay()] Overlay couldn't open. Overlay object was not found, or is invalid");
            }
            return;
        }

        if (overlay.getDefinition() == null) {
            reportError("[OverlayController#openOverlay()] Overlay couldn't open. The Overlay has no definition.", overlay.getTracking());
            if (callback != null) {
                InAppMessage message = InAppMessage.fromOverlay(overlay);
                callback.onFailure(message,"[OverlayController#openOverlay()] Overlay couldn't open. The Overlay has no definition.");
            }
            return;
        }
        AppState appState = ActivityStateListener.getInstance().getAppState();
        String source = D360OverlayActivity.class.getName();
        // A source equal to the overlay activity's class name means an overlay is already on
        // screen.
        if (appState != null && appState.getSource() != null && appState.getSource().equals(source)) {
            reportError("[OverlayController#openOverlay()] Overlay couldn't open. An overlay is already opened", overlay.getTracking());
            if (callback != null) {
                callback.onFailure(InAppMessage.fromOverlay(overlay),"[OverlayController#openOverlay()] Overlay couldn't open. An overlay is already opened");
            }
            return;
        }

        String name = overlay.getDefinition().getName();
        if (name == null || name.isEmpty() || name.equalsIgnoreCase("null")) {
            if (overlay.getDefinition().isVisible()) {
                // Action id -1 makes handle() show the overlay after conversion instead of
                // reporting to the action controller.
                Intent intent = createIntent(overlay, -1);
                try {
                    context.startService(intent);
                } catch (IllegalStateException e) {
                    String error = "[OverlayController#openOverlay()] Unable to start registration service: " + e.getMessage();
                    reportError(error, overlay.getTracking());
                    if (callback != null) {
                        callback.onFailure(InAppMessage.fromOverlay(overlay), error);
                    }
                }
            } else {
                showOverlay(overlay);
            }
        } else {
            showOverlay(overlay);
        }
    }

    /**
     * Removes and returns the requested overlay, then reports an error for each remaining one and
     * clears the map. For example, with {a, b} pending, popping a returns a, logs an error for b
     * and leaves the map empty. An unknown id returns null and leaves the map untouched.
     */
    public Overlay popOverlayFromQueue(String overlayId) {
        Overlay overlay = null;
        if (pendingOverlays.containsKey(overlayId)) {
            overlay = pendingOverlays.remove(overlayId);
            for (Map.Entry<String, Overlay> entry : pendingOverlays.entrySet()) {
                reportError("[OverlayController#popOverlayFromQueue()] Overlay couldn't open. Another overlay is already opening.", entry.getValue().getTracking());
            }
            pendingOverlays.clear();
        }
        return overlay;
    }

    public void reportClicked(Overlay overlay) {
        logEvent("d360_report_overlay_clicked", null, overlay.getTracking());
    }

    public void reportClosed(Overlay overlay) {
        logEvent("d360_report_overlay_closed", null, overlay.getTracking());
    }

    public void reportOverlayFailure(Overlay overlay, String errorMessage) {
        reportError(errorMessage, overlay.getTracking());
    }

    public void reportOpened(Overlay overlay) {
        logEvent("d360_report_overlay_opened", null, overlay.getTracking());
    }

    /**
     * A refused start is only logged; the caller gets no signal.
     */
    public void startService(Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            D360Logger.error("[OverlayController#startService()] Unable to start registration service: " + e.getMessage());
        }
    }
}
