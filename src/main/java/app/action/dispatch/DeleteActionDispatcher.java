/*
 * Deletes rows from one of two local tables named in an action's payload: "actions" through
 * ActionGateway or "events" through EventGateway. The payload's "w" string is passed on as the
 * where clause. parsePayload fills the table and whereClause fields from the payload's "t" and "w"
 * keys, and whichever of validate or createOutcome runs first triggers it; later calls reuse the
 * cached values. validate rejects empty or literal "null" values, while createOutcome only checks
 * for null before choosing a gateway by table name.
 */
package app.action.dispatch;

import android.database.sqlite.SQLiteException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import actions.ActionHandler;
import actions.ActionOutcome;
import actions.ActionResult;
import app.inbox2.ActionGateway;
import app.inbox2.EventGateway;
import app.database2.DatabaseController;
import app.log.D360Logger;

/**
 * This class sends the delete queries to {@link ActionGateway}
 * and {@link EventGateway}.
 */
public class DeleteActionDispatcher extends ActionHandler {

    private final DatabaseController storage;
    /**
     * Stays null when the payload is absent or not valid JSON, which makes both public methods
     * call parsePayload again.
     */
    private String table;
    private String whereClause;

    public DeleteActionDispatcher(DatabaseController storage) {
        this.storage = storage;
    }

    private void parsePayload() {

        if (getAction() != null) {
            String payload = getAction().getPayload();
            JSONObject payloadJSON = null;
            if (payload != null) {
                try {
                    payloadJSON = new JSONObject(payload);
                } catch (JSONException e) {
                    D360Logger.error("[DeleteActionDispatcher#validate()] Invalid JSON payload received. Message: " + e.getMessage());
                }
            }

            if (payloadJSON != null) {
                // optString returns an empty string for a missing key, so after a successful parse
                // these fields are not null and emptiness is judged in validate instead.
                table = payloadJSON.optString("t");
                whereClause = payloadJSON.optString("w");
            } else {
                D360Logger.error("[DeleteActionDispatcher#validate()] Invalid JSON payload received. Message: Payload doesn't exist.");
            }
        }
    }


    @Override
    public ActionOutcome createOutcome() {
        ActionOutcome outcome = new ActionOutcome();

        if (table == null)
            parsePayload();

        // A null here means parsing failed, so the outcome fails without an explanatory data map.
        if(table == null || whereClause == null) {
            outcome.setSuccess(false);
            notifyFinished();
            return outcome;
        }

        boolean doExecute = false;
        int deletedRows = 0;

        // Any name other than the two exact table names, including an empty string, falls through
        // to the "No table found" failure with a message.
        if (table.contentEquals("actions")) {
            ActionGateway gateway = storage.getGatewayForClass(ActionGateway.class);

            try {
                // A SQLiteException is logged and leaves doExecute false, so the outcome is marked
                // failed.
                deletedRows = gateway.delete("actions", whereClause, null);
                doExecute = true;
            } catch (SQLiteException ex) {
                D360Logger.error("[DeleteActionDispatcher#delete()] " + "Error while deleting row: " + ex.getMessage());

            }

            outcome.setSuccess(doExecute);
        } else if (table.contentEquals("events")) {
            EventGateway gateway = storage.getGatewayForClass(EventGateway.class);

            try {
                deletedRows = gateway.delete("events", whereClause, null);
                doExecute = true;
            } catch (SQLiteException ex) {
                D360Logger.error("[DeleteActionDispatcher#delete()] " + "Error while deleting row: " + ex.getMessage());
            }

            outcome.setSuccess(doExecute);
        } else {
            String message = "No table found for name '" + table + "'.";
            D360Logger.error("[DeleteActionDispatcher#execute()] " + message);

            HashMap<String, String> reasons = new HashMap<>();
            reasons.put("message", message);
            outcome.setSuccess(false);
            outcome.setData(reasons);
        }

        // Only a delete that returned without an exception counts as started, even when it removed
        // zero rows. The count only picks singular or plural wording; for example, 3 gives "3
        // actions were deleted".
        if (doExecute) {
            notifyStarted();
            if (deletedRows != 1) {
                D360Logger.debug("[DeleteActionDispatcher#execute()] " + deletedRows + " actions were deleted for clause '" + whereClause + "'.");
            } else {
                D360Logger.debug("[DeleteActionDispatcher#execute()] " + 1 + " action was deleted for clause '" + whereClause + "'.");
            }
        } else {
            notifyFinished();
        }

        return outcome;
    }

    @Override
    public ActionResult validate(com.zenleren.sdk.tracking.d360.action.models.AppState applicationState,
            com.zenleren.sdk.tracking.d360.action.models.ActionType displayChoice) {
        ActionResult result = new ActionResult();

        if (table == null)
            parsePayload();

        // Both fields must be non-null, non-empty and not the literal text "null". For example,
        // {"t":"events"} passes the table check, fails the clause check and yields only the
        // d360.a.p.w message.
        boolean tableExists = table != null && !table.isEmpty() && !(table.contentEquals("null"));
        boolean clauseExists = whereClause != null && !whereClause.isEmpty() && !(whereClause.contentEquals("null"));

        String message = "";

        if(tableExists && clauseExists) {
            result.setSuccess(true);
        } else {
            if(!tableExists) {
                message += "The field d360.a.p.t is null or empty. ";
            }
            if(!clauseExists) {
                message += "The field d360.a.p.w is null or empty. ";
            }

            D360Logger.error("[DeleteActionDispatcher#validate()] Invalid payload received. Message: Doesn't contain a table name.");
        }

        if (!result.isSuccess() && !message.isEmpty()) {
            HashMap<String, String> data = new HashMap<>();
            data.put("message", message);
            result.setData(data);
        }

        return result;
    }

    @Override
    public void scheduleAfter(long actionEntityId) {
        // NO-OP
    }
}
