package com.zenleren.sdk.tracking.d360.rules;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.action.models.ActionTrigger;
import com.zenleren.sdk.tracking.d360.action.models.ActionType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.database2.DatabaseController;

import app.filter2.ExpiredFilter;

import app.filter3.Predicate;
import app.filter3.PredicateException;
import app.filter3.PredicateFactory;

import app.inbox2.ActionEntity;
import app.inbox2.ActionGateway;

import actions.ActionController;
import actions.ActionReporter;

import app.log.D360Logger;
import app.log.JsonUtil;
import app.log.TimeUtil;

import matcher.MatchResult;
import matcher.RuleMatcher;

/**
 * The RuleEngine matches the events it receives against the Actions
 * stored in the database and picks the Action to be dispatched for an event.
 *
 * An event comes to the Engine in the JSON Object format, which can
 * be matched against filters coming from an Action.
 */

public class RuleEngine {

    private ActionReporter actionHandler; // The class which handles the stage of the actions
    private DatabaseController database;

    private RuleMatcher ruleMatcher;

    /**
     * The initializer for the engine.
     *
     * @param db The DatabaseController to be used for data storage
     * @param handler The reporter for the executed Actions
     */
    public RuleEngine(DatabaseController db, ActionReporter handler) {

        this.database = db;
        this.actionHandler = handler;
        this.ruleMatcher = new RuleMatcher();

        // The ExpiredFilter is always applied
        this.ruleMatcher.addFilter(new ExpiredFilter());
    }

    /**
     * This method converts the payload of the given entity into an Action
     * and reports it to the Action Handler together with the entity's extras
     *
     * @param action The action to be executed
     */
    private void executeAction(ActionEntity action) {
        // The entity is reported as ignored together with its extras, for example reason
        // "discarded". It is not dispatched.
        Action parsedAction = Action.fromString(action.getPayload());
        if (parsedAction != null) {
            this.actionHandler.reportIgnored(parsedAction, action.getExtras());
        }
    }

    /**
     * Returns trigger.p.filters only when it is a non-empty object. Any missing key makes
     * getJSONObject throw, which also ends in null.
     */
    private JSONObject extractFilters(String actionPayload) {

        if (actionPayload == null) {
            return null;
        }

        JSONObject filters = null;
        try {
            JSONObject actionJson = new JSONObject(actionPayload);
            JSONObject trigger = actionJson.getJSONObject("trigger");
            JSONObject payload = null;
            if (trigger != null) {
                payload = trigger.getJSONObject("p");
            }

            if (payload != null) {
                filters = payload.getJSONObject("filters");
            }

            if (filters != null && filters.length() > 0) {
                return filters;
            }
        } catch (JSONException exception) {
            D360Logger.error("[Engine#extractFiltersFromAction()] Couldn't create valid JSONObject for given action. Message: "
                    + exception.getMessage());
            return filters;
        }

        return null;
    }

    /**
     * This method matches the most recent Actions with the current Event
     * and calls the method to choose one action and apply an LIFO policy
     * on it if there are still more Actions left to be executed.
     *
     * The remaining Actions will be marked as "discarded".
     *
     * @param events The Actions that should be matched
     * @param eventPayload A reference for the payload used in the Event
     *
     * @return Returns the chosen Action's payload
     */
    private String selectAction(ArrayList<ActionEntity> events, String eventPayload) {

        // Actions with filters are set aside for matching. Actions without filters form the
        // fallback group.
        ArrayList<ActionEntity> discarded = new ArrayList<>();
        ArrayList<ActionEntity> filteredActions = new ArrayList<>();
        ActionGateway dbGateway = this.database.getGatewayForClass(ActionGateway.class);

        for (ActionEntity action: events) {
            if (extractFilters(action.getPayload()) != null) {
                filteredActions.add(action);
            } else {
                discarded.add(action);
            }
        }

        // Actions whose filters match the event take precedence over the actions without filters
        ArrayList<ActionEntity> matches = matchActionsWithFilters(filteredActions, eventPayload);
        // If any filtered action matches, only the matches compete. The unfiltered actions are
        // then left in the database untouched. If none match, the unfiltered ones compete, and
        // non-matching filtered actions stay stored either way.
        if (matches.size() != 0) {
            discarded = matches;
        }

        // The newest candidate wins. It is removed from the database before its payload is
        // returned, so it is consumed even if dispatch later fails.
        ActionEntity action = pickLatestAction(discarded);
        String payload = null;
        if (action != null) {
            discarded.remove(action);
            payload = action.getPayload();
            dbGateway.removeAction(action);
        }

        if (discarded.size() > 0) {
            // A single extras map is shared by every discarded entity.
            HashMap<String, String> extras = new HashMap<>();
            extras.put("reason", "discarded");
            extras.put("message", "lifo policy");

            for (ActionEntity entity: discarded) {
                entity.setExtras(extras);
            }

            executeActions(discarded, dbGateway, true);
        }

        return payload;
    }

    /* Query */

    /**
     * This method evaluates the incoming event
     * against the set of Filters associated with each Action.
     * Actions without Filters are skipped.
     *
     * @param entities A List of input Actions which will be processed for Filters
     * @param event The event which should be matched against Filters for matching
     *
     * @return The list of Actions that have their filters correctly evaluated
     */
    private ArrayList<ActionEntity> matchActionsWithFilters(ArrayList<ActionEntity> entities, String event) {

        ArrayList<ActionEntity> matches = new ArrayList<>();
        Predicate<JSONObject> filter;
        // If the event is not valid JSON, a null event is handed to each predicate.
        JSONObject objectEvent = prepareEvent(event);
        JSONObject filtersJson;

        for (ActionEntity action : entities) {
            filtersJson = extractFilters(action.getPayload());
            if (filtersJson != null) {
                try {
                    filter = PredicateFactory.create(filtersJson);
                    if (filter != null && filter.evaluate(objectEvent)) {
                        matches.add(action);
                    }
                } catch (PredicateException exception) {
                    D360Logger.error("[Engine#matchActionsWithFilters()] Can't process the event to extract the filters from an action. Message: "
                            + exception.getMessage());
                }
            }
        }

        return matches;
    }

    /**
     * This method picks up one Action from the given list of Actions according the following rules:
     *  - Return the latest generated action.
     *
     * @param actions A list of Actions that need to be processed
     * @return Returns the most appropriate Action according to the defined Selection Policy
     */
    private ActionEntity pickLatestAction(ArrayList<ActionEntity> actions) {

        // An empty list gives null. Ties keep the earlier position because the comparison is
        // strict: createdAt 5, 9, 9 picks the first 9.
        if (actions.size() == 1) {
            return actions.get(0);
        }

        ActionEntity action = null;
        if (actions.size() > 1) {
            action = actions.get(0);
            for (ActionEntity entity: actions) {
                if (action.getCreatedAt() < entity.getCreatedAt()) {
                    action = entity;
                }
            }
        }

        return action;
    }

    /**
     * This method prepares an Event payload by wrapping it
     * into an object under the "event" key.
     *
     * @param event The payload for given Event
     * @return Returns the wrapped JSONObject, or null if the payload is missing or invalid
     */
    private JSONObject prepareEvent(String event) {

        JSONObject finalEvent = null;
        JSONObject payload;
        // {"name":"x"} becomes {"event":{"name":"x"}}, so filter paths and the name lookup begin
        // with "event.".
        if (event != null) {
            try {
                payload = new JSONObject(event);
                finalEvent = new JSONObject();
                finalEvent.put("event", payload);
            } catch (JSONException exception) {
                D360Logger.error("[Engine#prepareEvent()] Can't create correct JSON object for given payload. " +
                        "Message: "
                        + exception.getMessage());
            }
        }

        return finalEvent;
    }

    /* Intermediate Actions */

    /**
     * Removes each of the provided ActionEntities from the database
     * and executes the removed ones if requested
     *
     * @param actions The ArrayList of ActionEntities which has to be removed
     * @param dbGateway The ActionGateway instance instantiated during the communication process
     * @param willExecute TRUE if the removed Actions should be executed
     * @return Returns TRUE if all Actions were removed correctly
     */
    private boolean executeActions(ArrayList<ActionEntity> actions, ActionGateway dbGateway,
                                   boolean willExecute) {

        final int size = actions.size();
        int count = 0;
        for (ActionEntity action: actions) {
            // A result of zero or less means the action was not removed. Such actions are neither
            // executed nor counted, so the method returns true only when every removal succeeded.
            if (0 >= dbGateway.removeAction(action)) {
                continue;
            }

            if (willExecute) {
                executeAction(action);
            }

            count++;
        }

        if (count == size) {
            return true;
        }

        return false;
    }

    /**
     * This method sets the required values to the given Action in order to set
     * its trigger to be indicated as ExecuteNow, in order to be dispatched right after it is parsed.
     *
     * @param actionPayload The payload corresponding to an Action which should use this trigger
     * @return Returns the updated payload
     */
    String applyExecuteNowTrigger(String actionPayload) {

        Action action = Action.fromString(actionPayload);
        if (action == null) {
            return null;
        }

        // Swaps in a fresh ActionTrigger so the payload no longer carries its stored trigger.
        action.setActionTrigger(new ActionTrigger());
        try {
            return action.toJson().toString();
        } catch (JSONException exception) {
            D360Logger.debug("[Engine#applyExecuteNowTrigger()] Invalid Action's JSON payload. " +
                    "Message: " + exception.getMessage());
        }

        // On serialization failure the unchanged payload is returned, with its original trigger.
        return actionPayload;
    }

    /* Routine */

    /**
     * This method removes the expired Actions from the database.
     */
    public void registerListener() {

        // Clear any entities expired
        DatabaseController.TaskCallback<ActionGateway> onEvent = new DatabaseController.TaskCallback<ActionGateway>() {

            @Override
            public void onSuccess(ActionGateway action) {
                // The expiry cutoff is in seconds. A failed database connection leaves expired
                // actions in place until the next run.
                action.removeExpiredActions(TimeUtil.currentTimeSeconds());
            }

            @Override
            public void onFailure() {}
        };

        this.database.enqueueTask(ActionGateway.class, onEvent);
    }

    /**
     * This method performs a Database query in order to find an Action
     * for the given event and dispatches it.
     *
     * @param event The event which has been dispatched
     * @param callback A reference to the {@link ActionController} used to dispatch
     */
    void handleEvent(final String event, final ActionController callback) {

        // Query the database for an Action to be dispatched for the event
        DatabaseController.TaskCallback<ActionGateway> onEvent = new DatabaseController.TaskCallback<ActionGateway>() {

            @Override
            public void onFailure() {
                D360Logger.warn("[Engine#getActionPayloadForEvent.onFail()] No DB connection for executing the action");
            }

            @Override
            public void onSuccess(ActionGateway action) {

                // This runs on the database queue, not on the receiver's thread.
                String payload = getActionPayloadForEvent(event, action);
                Action parsedAction = null;
                if (payload != null) {
                    // If the rewritten payload does not parse, nothing is dispatched, although the
                    // action was already removed during selection.
                    parsedAction = Action.fromString(applyExecuteNowTrigger(payload));
                }

                // Try dispatching the suggested Action
                if (parsedAction != null) {
                    callback.dispatch(parsedAction, ActionType.RULE_ENGINE);
                }
            }
        };

        this.database.enqueueTask(ActionGateway.class, onEvent);
    }

    /* Actions */

    /**
     * This method gets the most suitable Action for the given Event according to some internal logic
     * and returns it as it is.
     *
     * The selection process uses the following steps:
     *  - Query the database to get the Actions by their "EventName".
     *  - Match them against a set of Filters, if available
     *  - Execute one of the Actions according to the Time_Stamp policy.
     *
     * @param eventPayload The Event Payload that has dispatched
     * @param actionGateway The ActionGateway used for the database queries
     * @return Returns the payload of the most suitable Action from all given Actions
     */
    String getActionPayloadForEvent(String eventPayload, ActionGateway actionGateway) {

        ArrayList<ActionEntity> actions = null;
        JSONObject event = prepareEvent(eventPayload);
        if (event != null) {
            try {
                // The event's "name" must be a string, because the value is cast to String.
                String eventName = (String) JsonUtil.getNestedValue(event, "event.name");
                actions = actionGateway.getActionsByTrigger(eventName);
            } catch (JSONException exception) {
                D360Logger.error("[Engine#getActionPayloadForEvent()] Can't process the event to extract the filters from an action. " +
                        "Message: " + exception.getMessage());
            }
        }

        String action = null;
        if (actions != null) {
            // Candidates rejected by the matcher, such as expired ones, are removed and reported
            // as ignored before selection runs.
            MatchResult result = this.ruleMatcher.match(actions);
            ArrayList<ActionEntity> candidates = result.getCandidates();
            executeActions(result.getDiscarded(), actionGateway, true);
            action = selectAction(candidates, eventPayload);
        }

        return action;
    }
}
