/*
 * Routes incoming actions to handlers from ActionRegistry and reports each decision through
 * ActionReporter. Depending on the action, it runs the handler at once, defers it through the
 * Scheduler, or stores it in the database for later triggering. onActionReceived is the entry
 * point: it reports receipt, calls dispatchAction for actions whose trigger is absent or NOW, and
 * persists event-triggered actions before asking their handler to schedule after the stored row.
 * Database access goes through DatabaseController.enqueueTask callbacks that hand over an
 * ActionGateway; persistAction and hasPersistedDelay take such a gateway as a parameter. As an
 * AppActivityListener, it reloads due actions into the scheduler when the app opens and cancels
 * scheduled work when it closes.
 */
package actions;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.action.models.ActionTrigger;
import com.zenleren.sdk.tracking.d360.action.models.ActionType;

import trigger.EventTriggerPayload;
import trigger.TriggerPayload;
import app.database2.DatabaseController;
import app.inbox2.ActionEntity;
import app.inbox2.ActionGateway;
import app.lifecycle.AppActivityListener;
import app.log.D360Logger;
import app.log.TimeUtil;
import scheduling.Scheduler;
import activity.ActivityStateListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionController implements AppActivityListener {

    private ActionCallback callback;
    /**
     * Holds pending delayed actions; filled from dispatchAction and onAppOpened and emptied by
     * onAppClosed.
     */
    private final Scheduler scheduler = new Scheduler();
    private final ActionReporter reporter;
    private final DatabaseController store;


    public ActionController(ActionReporter reporter, DatabaseController store) {
        this.reporter = reporter;
        this.store = store;
    }


    /**
     * Treats expiresAt as epoch milliseconds compared with TimeUtil.currentTimeMillis(); null or
     * empty means the action never expires. Example: expiresAt "1000" at a current time of 2000
     * gives true, while "abc" fails to parse, leaves expiresAtMillis at 0 and so gives false.
     */
    private boolean isExpired(Action action) {
        if (action.getExpiresAt() == null || action.getExpiresAt().equals("")) {
            return false;
        }

        long currentTimeMillis = TimeUtil.currentTimeMillis();
        long expiresAtMillis = 0;
        try {
            expiresAtMillis = Long.valueOf(action.getExpiresAt());
        } catch (NumberFormatException e) {
            D360Logger.error("[ActionController#isExpired()] Can't convert given timestamp." +
                    " Message: " + e.getMessage());
        }
        // The > 0 check makes a zero, negative or unparseable expiry count as no expiry.
        if (expiresAtMillis > 0 && expiresAtMillis < currentTimeMillis) {
            return true;
        }

        return false;
    }

    /**
     * Deletes the stored entity and reports whether the gateway removed at least one row; a count
     * of 0 means nothing was removed, so the result is false.
     */
    private boolean isDelayed(ActionGateway gateway, ActionEntity entity) {
        int count = gateway.removeAction(entity);
        return (count > 0);
    }

    /**
     * Dispatches without a listener; expiry, handler and delay checks happen in dispatchAction.
     */
    public void dispatch(Action action, ActionType type) {
        dispatchAction(action, type, null);
    }

    @Override
    public void onAppClosed() {
        // Drops every pending scheduled action; entities still in the database can be scheduled
        // again by onAppOpened through getDueActions.
        scheduler.cancelAll();
    }

    @Override
    public void onActivityOpened(String classname) {
    }

    @Override
    public void onAppOpened(boolean wasAppLive) {
        // Reloads due actions from the database and hands each to the scheduler with a delay
        // recomputed from its stored execution time.
        store.enqueueTask(
            ActionGateway.class,
            new DatabaseController.TaskCallback<ActionGateway>() {
                @Override
                public void onSuccess(ActionGateway gateway) {
                    for (ActionEntity entity : gateway.getDueActions()) {
                        // Delay in seconds from now until the entity's executeAt. Example:
                        // executeAt 1005 at current time 1000 gives 5; executeAt 990 gives -10,
                        // which is clamped to 0 below so overdue actions run on app open.
                        long currentTimestamp = TimeUtil.currentTimeSeconds();
                        double delayFor = entity.getExecuteAt() - currentTimestamp;
                        if (delayFor < 0) {
                            D360Logger.info("[ActionController#onAppOpened()] Applying 0-delay for" +
                                    " action to execute it right on app open.");
                            delayFor = 0.f;
                        }

                        // Rows whose payload no longer parses into an Action are skipped without a
                        // report.
                        Action action = Action.fromString(entity.getPayload());
                        if (action == null) {
                            continue;
                        }

                        // The row id lets later code such as hasPersistedDelay find and remove the
                        // stored entity.
                        action.setDbId(entity.getId());
                        action.setDelayFor(delayFor);

                        final ActionHandler handler = ActionRegistry.findHandler(action);
                        // Unlike dispatchAction, a missing handler here is reported as ignored
                        // rather than invalid.
                        if (handler == null) {
                            D360Logger.error("[ActionController#onAppOpened] No dispatcher found for" +
                                    " action with name '" + action.getName() + "'");
                            final HashMap<String, String> reportData = new HashMap<>();
                            reportData.put("message", "No dispatcher found for action '" + action.getName() + "'");
                            reporter.reportIgnored(action, reportData);

                            continue;
                        }
                        handler.setAction(action);

                        // ActionController.this is needed because inside the anonymous callback
                        // plain this would be the TaskCallback.
                        scheduler.schedule(ActionController.this, gateway, handler, action);
                    }
                }

                @Override
                public void onFailure() {
                    D360Logger.warn("[ActionController#onAppOpen()] No DB connection for delayed actions");
                }
            }
        );
    }

    /**
     * Checks run in order: expiry (reported ignored), handler lookup (reported invalid), then
     * either delayed scheduling or immediate validation. For an immediate run, handler.validate
     * receives the current app state and the type. On success the outcome decides between an
     * executed and an ignored report. On failure the listener is told it finished and the
     * validation data is reported as ignored.
     */
    public void dispatchAction(final Action action, final ActionType type, final ActionListener listener) {
        if (isExpired(action)) {
            D360Logger.info("[ActionController#dispatchAction] The action is expired");
            final HashMap<String, String> reportData = new HashMap<>();
            reportData.put("message", "action expired at " + action.getExpiresAt());
            reporter.reportIgnored(action, reportData);

            return;
        }

        final ActionHandler handler = ActionRegistry.findHandler(action);
        if (handler == null) {
            D360Logger.error("[ActionController#dispatchAction] No dispatcher found for action" +
                    " with name '" + action.getName() + "'");
            final HashMap<String, String> reportData = new HashMap<>();
            reportData.put("message", "No dispatcher found for action '" + action.getName() + "'");
            reporter.reportInvalid(action, reportData);

            return;
        }
        // The handler must carry the action and listener before validate, createOutcome or the
        // scheduler use it.
        handler.setAction(action).setListener(listener);

        // A positive delay schedules the action unless the type is DELAYED_ACTION, in which case
        // it falls through and runs now; with delayFor 3.0 a regular type is scheduled while
        // DELAYED_ACTION executes immediately.
        if (action.getDelayFor() > 0.0 && type != ActionType.DELAYED_ACTION) {
            D360Logger.info("[ActionController#dispatchAction] The action is scheduled" +
                    " to dispatch in " + action.getDelayFor() + " seconds");
            // schedule the action to be executed after its delay
            this.store.enqueueTask(
                    ActionGateway.class,
                    new DatabaseController.TaskCallback<ActionGateway>() {
                        @Override
                        public void onSuccess(ActionGateway gateway) {
                            scheduler.schedule(ActionController.this, gateway, handler, action);
                        }

                        @Override
                        public void onFailure() {
                            D360Logger.warn("[ActionController#dispatchAction()] No DB connection" +
                                    " for action: " + action);
                        }
                    }
            );
        } else {
            // Validation uses the app state read at this moment, so the same action can pass or
            // fail depending on the state at dispatch time.
            ActionResult actionResult = handler.validate(ActivityStateListener.getInstance().getAppState(), type);
            if (actionResult.isSuccess()) {
                ActionOutcome outcome = handler.createOutcome();
                if (outcome.isSuccess()) {
                    reporter.reportExecuted(action);
                }else {
                    reporter.reportIgnored(action, outcome.getData());
                }
            } else {
                if (listener != null) {
                    listener.onFinished();
                }
                reporter.reportIgnored(action, actionResult.getData());
            }
        }
    }

    public ActionCallback getCallback() {
        return callback;
    }

    /**
     * A missing trigger counts as NOW, so an action with no trigger is executed immediately by
     * onActionReceived.
     */
    boolean isExecutableNow(Action action) {
        ActionTrigger trigger = action.getActionTrigger();
        if (trigger == null || trigger.getWhen() == ActionTrigger.TriggerWhen.NOW) {
            D360Logger.debug("[ActionController#isExecutableNow()] Action is executable immediately" +
                    " (NOW): " + action);
            return true;
        }

        return false;
    }

    /**
     * Lets callers outside the controller report an invalid action through the same reporter.
     */
    public void reportInvalid(Action action, HashMap<String, String> errorData) {
        reporter.reportInvalid(action, errorData);
    }

    /**
     * Entry point without a listener; delegates to onActionReceived.
     */
    public void receiveAction(Action action, ActionType type) {
        onActionReceived(action, type, null);
    }

    /**
     *
     * @param action the received action
     * @param type the action's type
     * @param listener is a {@link ActionListener} that will be set to the {@link ActionHandler}
     */
    public void onActionReceived(final Action action, final ActionType type, final ActionListener listener) {
        // A null action returns before anything is reported.
        if (action == null) {
            D360Logger.debug("[ActionController#onActionReceived()] Empty action received");
            return;
        }

        // Receipt is reported for every type except DISPLAY_CHOICE_MANUAL, which skips the
        // received event but still goes through dispatch or persistence.
        if (!type.equals(ActionType.DISPLAY_CHOICE_MANUAL)) {
            reporter.reportReceived(action);
        }

        // Executability is checked first, so an action with a NOW or absent trigger is never
        // persisted. Only EVENT triggers with a non-empty event name reach persistence, and
        // anything else is reported ignored.
        if (isExecutableNow(action)) {
            // execute the action immediately
            dispatchAction(action, type, listener);
        } else if (isPersistable(action)) {
            D360Logger.debug("[ActionController#onActionReceived()] Received action is persistable" +
                    " for later execution. Action: " + action);
            // persist the action
            this.store.enqueueTask(
                    ActionGateway.class,
                    new DatabaseController.TaskCallback<ActionGateway>() {
                        @Override
                        public void onSuccess(ActionGateway gateway) {
                            // The entity is written before the handler lookup, so an action
                            // without a handler stays stored while being reported ignored.
                            final ActionEntity entity = persistAction(action, gateway);
                            final ActionHandler handler = ActionRegistry.findHandler(action);
                            if (handler == null) {
                                D360Logger.debug("[ActionController#onActionReceived()]" +
                                        " No dispatcher found for action" +
                                        " with name '" + action.getName() + "'");
                                final HashMap<String, String> reportData = new HashMap<>();
                                reportData.put("message", "No dispatcher found for action '" + action.getName() + "'");
                                reporter.reportIgnored(action, reportData);

                                return;
                            }

                            // scheduleAfter receives the row id of the entity returned by
                            // persistAction, tying the handler's scheduling to that stored row.
                            handler.setListener(listener).setAction(action).scheduleAfter(entity.getId());
                        }

                        @Override
                        public void onFailure() {
                        }
                    }
            );
        } else {
            final HashMap<String, String> reportData = new HashMap<>();
            reportData.put("message", "The action is neither executable now nor persistable");
            reporter.reportIgnored(action, reportData);
        }
    }

    // Called when the preloading of an action's assets has failed. Only a warning is logged;
    // the ActionEntity is kept in the DB.
    public void onDefinitionPreloadedFailed(long rowId) {
        D360Logger.warn("[ActionController#onDefinitionPreloadedFailed] Preloading action failed" +
                " for id '" + rowId + "'");
    }

    // Called when the preloading of an action's assets has finished successfully. The updated
    // action definition is stored into the existing ActionEntity.
    public void onDefinitionPreloadedSucceeded(final long rowId, final String updatedPayload) {
        // Loads the stored entity, replaces the inner action payload with the preloaded one and
        // rewrites the whole serialized action into the same row.
        this.store.enqueueTask(
                ActionGateway.class,
                new DatabaseController.TaskCallback<ActionGateway>() {
                    @Override
                    public void onSuccess(ActionGateway gateway) {
                        ActionEntity entity = gateway.getActionById(rowId);
                        Action action = null;
                        if (entity != null) {
                            action = Action.fromString(entity.getPayload());
                        }
                        // Covers both a missing row and a stored payload that no longer parses.
                        if (action == null) {
                            D360Logger.warn("[ActionController#onDefinitionPreloadedSucceeded()]" +
                                    " ActionEntity for id '" + rowId + "' doesn't exist." +
                                    " Ignoring request.");
                            return;
                        }

                        D360Logger.debug("[ActionController#onDefinitionPreloadedSucceeded()]" +
                                " Update ActionEntity with rowId '" + rowId + "'");
                        // This sets the action's own payload field; the entity's payload is the
                        // full action JSON, rebuilt from the action below.
                        action.setPayload(updatedPayload);

                        boolean payloadIsSmallEnough = false;
                        try {
                            // Size is counted in UTF-8 bytes, not characters: 2097151 bytes is
                            // stored, 2097152 is not.
                            int payloadDataSize = updatedPayload.getBytes("UTF-8").length;
                            // Payloads of 2 MB or more are not stored in the DB.
                            if (payloadDataSize < 2097152) {
                                payloadIsSmallEnough = true;
                            }
                        } catch (UnsupportedEncodingException e) {
                            // If UTF-8 is unavailable the flag stays false and the update is
                            // skipped.
                            D360Logger.error("[ActionController#onDefinitionPreloadedSucceeded()]" +
                                    " Can't count the payload data length using encoding UTF-8." +
                                    " Message: " + e.getMessage());
                        }

                        if (payloadIsSmallEnough) {
                            try {
                                // toJson runs before setPayload, so a JSONException leaves the
                                // entity untouched and updateAction is not called.
                                entity.setPayload(action.toJson().toString());
                                gateway.updateAction(entity);
                            } catch (JSONException e) {
                                D360Logger.debug("[ActionController#onDefinitionPreloadedSucceeded()]" +
                                        " Can't get the correct action string representation." +
                                        " Message: " + e.getMessage());
                            }
                        } else {
                            D360Logger.debug("[ActionController#onDefinitionPreloadedSucceeded()]" +
                                    " The action's asset is too large to store it in DB");
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                }
        );
    }

    /**
     * Creates or updates the database row for an action and returns the entity from the gateway.
     * Existing rows are looked up first by backend id, then by the action's db id when it is
     * positive. A new entity gets createdAt, and every call sets updatedAt, backend id and
     * payload. If serialization fails, the entity's payload is set to null.
     */
    public ActionEntity persistAction(Action action, ActionGateway gateway) {
        JSONObject serialized;
        String actionPayload = null;
        try {
            serialized = action.toJson();
            actionPayload = (serialized != null) ? serialized.toString() : null;
        } catch (JSONException e) {
            D360Logger.error("[ActionController#persistAction()] JSON parsing exception." +
                    " Message: " + e.getMessage());
            e.printStackTrace();
        }

        D360Logger.debug("[ActionController#persistAction] backendId: " + action.getBackendId());
        ActionEntity entity = gateway.getActionByBackendId(action.getBackendId());
        if (entity == null && action.getDbId() > 0) {
            entity = gateway.getActionById(action.getDbId());
        }
        int currentTimestamp = TimeUtil.currentTimeSeconds();
        if (entity == null) {
            D360Logger.debug("[ActionController#persistAction] Create new ActionEntity from action.");
            entity = new ActionEntity();
            entity.setCreatedAt(currentTimestamp);
        } else {
            D360Logger.debug("[ActionController#persistAction] ActionEntity already exists: " + "#" + entity.getId());
        }
        entity
                .setBackendId(action.getBackendId())
                .setUpdatedAt(currentTimestamp)
                .setPayload(actionPayload);
        // expiresAt is read as milliseconds and saved in seconds; an unparseable value only logs a
        // warning and leaves the entity's expiry as it was.
        if (action.getExpiresAt() != null) {
            try {
                entity.setExpiresAt(TimeUtil.millisToSeconds(Long.parseLong(action.getExpiresAt())));
            } catch (NumberFormatException e) {
                D360Logger.warn("[ActionController#persistAction()] Couldn't set ExpiresAt value." +
                        " Message: " + e.getMessage());
            }
        }
        final ActionTrigger trigger = action.getActionTrigger();
        // The event name is set only while no execution time is stored. The cast assumes an EVENT
        // trigger carries an EventTriggerPayload, which isPersistable checks on the
        // onActionReceived path.
        if (entity.getExecuteAt() == 0
                && trigger.getWhen() == ActionTrigger.TriggerWhen.EVENT) {
            String eventName = ((EventTriggerPayload) trigger.getPayload()).getEventName();
            entity.setTriggerEventName(eventName);
        }
        // An execution time is computed only once: an entity that already has one keeps it, so
        // persisting again does not move it. Example: at 1,000,000 ms with delayFor 2.5, the sum
        // is 1,002,500 ms before conversion to seconds.
        if (entity.getExecuteAt() < 1
                && trigger.getWhen() == ActionTrigger.TriggerWhen.NOW
                && action.getDelayFor() > 0) {
            double delayFor = action.getDelayFor();
            Double execAtMillis = Long.valueOf(TimeUtil.currentTimeMillis()).doubleValue();
            execAtMillis = execAtMillis + (delayFor * 1000);
            entity.setExecuteAt(TimeUtil.millisToSeconds(execAtMillis.longValue()));
        }
        // The entity returned by the gateway replaces the local one and is what callers use, such
        // as its id for scheduleAfter.
        entity = gateway.getActionByEntity(entity);

        return entity;
    }

    /**
     * True only for an EVENT trigger whose payload is an EventTriggerPayload with a non-null,
     * non-empty event name; a NOW trigger or an empty name returns false.
     */
    boolean isPersistable(Action action) {
        ActionTrigger trigger = action.getActionTrigger();
        if (trigger != null && trigger.getWhen() == ActionTrigger.TriggerWhen.EVENT) {
            TriggerPayload payload = trigger.getPayload();
            if (payload instanceof EventTriggerPayload) {
                EventTriggerPayload eventPayload = (EventTriggerPayload) payload;
                if (eventPayload.getEventName() != null && !eventPayload.getEventName().isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true only if the action has a positive db id, its row exists and removing that row
     * deleted something; the call therefore deletes the stored entity as a side effect.
     */
    public boolean hasPersistedDelay(ActionGateway gateway, Action action) {
        if (action.getDbId() > 0) {
            ActionEntity entity = gateway.getActionById(action.getDbId());
            if (entity != null) {
                return isDelayed(gateway, entity);
            }
        }

        return false;
    }
}
