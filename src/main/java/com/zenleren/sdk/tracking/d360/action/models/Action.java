/*
 * Models an action as a bundle of optional fields (name, origin, payloads, trigger, expiry,
 * contextual data, delay, ids) and moves it between three forms. fromString reads it from a JSON
 * payload with short keys, toJson writes the same keys back, and writeToParcel with the private
 * Parcel constructor carry it between Android components as an eleven-string array. The trigger is
 * held as an ActionTrigger and travels as its JSON text in both forms. dbId and consumed pass only
 * through the parcel, never through JSON.
 */
package com.zenleren.sdk.tracking.d360.action.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.D360Logger;

public class Action implements Parcelable {
    /**
     * Parcelable factory Android uses to rebuild an Action from a parcel; it delegates to the
     * private constructor.
     */
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            return new Action(source);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
    private String name;
    private String origin;
    private String payload;
    private JSONObject trackingPayload;
    private ActionTrigger actionTrigger;
    private String expiresAt;
    private JSONObject contextualData;
    private String backendId;
    private double delayFor;
    private long dbId;
    private boolean consumed;

    public Action() {
    }

    private Action(Parcel in) {
        // The length must equal the eleven entries written by writeToParcel, since readStringArray
        // fills a preallocated array of matching size; the indices below follow the same order.
        String[] data = new String[11];

        in.readStringArray(data);
        this.name = data[0];
        this.payload = data[1];

        String trackingPayloadStr = data[2];
        String actionTriggerPayloadStr = data[3];
        this.expiresAt = data[4];
        String dataStr = data[5];
        this.origin = data[6];
        String delayForStr = data[7];
        this.backendId = data[8];

        String dbIdStr = data[9];
        String consumedStr = data[10];

        // Each optional field is parsed only when present; a parse failure is logged and leaves
        // the field at its default (null, 0 or false), so one damaged entry never aborts the rest
        // of the read.
        if (trackingPayloadStr != null) {
            try {
                this.trackingPayload = new JSONObject(trackingPayloadStr);
            } catch (JSONException e) {
                D360Logger.debug("[Action#constructor(parcel)] Can't create tracking payload from received value: " +
                        trackingPayloadStr + ".\nMessage: " + e.getMessage());
            }
        }

        if (actionTriggerPayloadStr != null) {
            // The string is the trigger's toJson text, so a when value written as EVENT comes back
            // as EVENT because parseWhen ignores case.
            this.actionTrigger = new ActionTrigger(actionTriggerPayloadStr);
        }

        if (dataStr != null) {
            try {
                this.contextualData = new JSONObject(dataStr);
            } catch (JSONException e) {
                D360Logger.debug("[Action#constructor(parcel)] Can't create contextual data from received value: " + dataStr +
                        ".\nMessage: " + e.getMessage());
            }
        }

        if (delayForStr != null) {
            try {
                this.delayFor = Double.parseDouble(delayForStr);
            } catch (NumberFormatException e) {
                D360Logger.debug("[Action#constructor(parcel)] Can't create Long value for \"delayFor\" from received value: " +
                        delayForStr + ".\nMessage: " + e.getMessage());
            }
        }

        if (dbIdStr != null) {
            try {
                this.dbId = Long.parseLong(dbIdStr);
            } catch (NumberFormatException e) {
                D360Logger.debug("[Action#constructor(parcel)] Can't create Long value for \"dbId\" from received value: " +
                        dbIdStr + ".\nMessage: " + e.getMessage());
            }
        }

        if (consumedStr != null) {
            // parseBoolean yields true only for the text true in any case; anything else,
            // including a mangled value, reads as false.
            this.consumed = Boolean.parseBoolean(consumedStr);
        }
    }

    /**
     * Returns a new Action only if the payload is valid JSON and carries a name; for null,
     * malformed or nameless input it logs an error and returns null.
     */
    public static Action fromString(String payload) {
        JSONObject content = null;
        if (payload != null) {
            try {
                content = new JSONObject(payload);
            } catch (JSONException e) {
                D360Logger.error("[Action#fromString()] Invalid JSON Payload received. Message: " + e.getMessage());
            }
        }

        Action action = null;

        if (content != null) {
            action = new Action();

            // optString returns an empty string for a missing key, and the extra check drops
            // values that read as the text null, such as a JSON null, so those fields stay null.
            String actionName = content.optString("n");
            if (!actionName.isEmpty() && !actionName.equalsIgnoreCase("null")) {
                action.setName(actionName);
            }

            String actionOrigin = content.optString("origin");
            if (!actionOrigin.isEmpty() && !actionOrigin.equalsIgnoreCase("null")) {
                action.setOrigin(actionOrigin);
            }

            String actionPayload = content.optString("p");
            if (!actionPayload.isEmpty() && !actionPayload.equalsIgnoreCase("null")) {
                action.setPayload(actionPayload);
            }

            // optJSONObject returns null when the key is absent or holds something other than an
            // object, so a non-object tr value is silently ignored.
            JSONObject actionTrackingPayload = content.optJSONObject("tr");
            if (actionTrackingPayload != null) {
                action.setTrackingPayload(actionTrackingPayload);
            }

            String expiresAt = content.optString("expiresAt");
            if (!expiresAt.isEmpty() && !expiresAt.equalsIgnoreCase("null")) {
                action.setExpiresAt(expiresAt);
            }

            String backendId = content.optString("backend_id");
            if (!backendId.isEmpty() && !backendId.equalsIgnoreCase("null")) {
                action.setBackendId(backendId);
            }

            JSONObject contextualData = content.optJSONObject("ctx");
            if (contextualData != null) {
                action.setContextualData(contextualData);
            }

            // A trigger is always set: a missing key gives an empty string, which ActionTrigger
            // turns into a NOW trigger with no payload. When the value is an object, optString
            // hands over its JSON text, which is how toJson output reads back.
            String triggerPayload = content.optString("trigger");
            action.setActionTrigger(new ActionTrigger(triggerPayload));

            // A missing or non-numeric delayFor falls back to 0.
            double delayFor = content.optDouble("delayFor", 0);
            action.setDelayFor(delayFor);
        }

        if (action != null) {
            // Since the trigger is set on every parsed payload, in practice the name decides
            // whether the action is kept.
            if (action.getName() != null && action.getActionTrigger() != null) {
                D360Logger.info("[Action#fromString()] Action created: " + action);
            } else {
                action = null;
                D360Logger.error("[Action#fromString()] Can't create a valid action from given payload");
            }
        } else {
            D360Logger.error("[Action#fromString()] Action is null");
        }

        return action;
    }

    public ActionTrigger getActionTrigger() {
        return actionTrigger;
    }

    public String getBackendId() {
        return backendId;
    }

    public JSONObject getContextualData() {
        return contextualData;
    }

    public long getDbId() {
        return dbId;
    }

    public double getDelayFor() {
        return delayFor;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public String getName() {
        return name;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPayload() {
        return payload;
    }

    public JSONObject getTrackingPayload() {
        return trackingPayload;
    }

    public Action setActionTrigger(ActionTrigger actionTrigger) {
        this.actionTrigger = actionTrigger;
        return this;
    }

    public Action setBackendId(String backendId) {
        this.backendId = backendId;
        return this;
    }

    public Action setContextualData(JSONObject data) {
        this.contextualData = data;
        return this;
    }

    public Action setDbId(long dbId) {
        this.dbId = dbId;
        return this;
    }

    public Action setDelayFor(double delayFor) {
        this.delayFor = delayFor;
        return this;
    }

    public Action setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
        return this;
    }

    public Action setName(String name) {
        this.name = name;
        return this;
    }

    public Action setOrigin(String origin) {
        this.origin = origin;
        return this;
    }

    public Action setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    @Override
    public String toString() {
        return "Action[" +
                "name=" + this.name +
                ", origin=" + this.origin +
                ", expiresAt=" + this.expiresAt +
                ", delayFor=" + this.delayFor +
                ", actionTrigger=" + this.actionTrigger +
                ", trackingPayload=" + this.trackingPayload +
                ", contextualData=" + this.contextualData +
                ", payload=" + this.payload +
                "]";
    }

    public Action setTrackingPayload(JSONObject trackingPayload) {
        this.trackingPayload = trackingPayload;
        return this;
    }

    /**
     * Writes the same short keys that fromString reads, skipping null fields; dbId and consumed
     * are not written, so they are lost on a JSON round trip.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (this.getBackendId() != null) {
            json.put("backend_id", this.getBackendId());
        }

        if (this.name != null) {
            json.put("n", this.name);
        }

        if (this.payload != null) {
            json.put("p", this.payload);
        }

        if (this.trackingPayload != null) {
            json.put("tr", this.trackingPayload);
        }

        if (this.actionTrigger != null) {
            json.put("trigger", this.actionTrigger.toJson());
        }

        if (this.expiresAt != null) {
            json.put("expiresAt", this.expiresAt);
        }

        if (this.contextualData != null) {
            json.put("ctx", this.contextualData);
        }

        if (this.origin != null) {
            json.put("origin", this.origin);
        }

        // delayFor is written even when 0, since as a primitive it has no unset state.
        json.put("delayFor", this.delayFor);

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String trackingPayload = null;
        if (this.trackingPayload != null) {
            trackingPayload = this.trackingPayload.toString();
        }

        // ActionTrigger.toString yields its JSON text, which the Parcel constructor parses back;
        // if that serialization fails it falls back to Object's default text, which then reads
        // back as a NOW trigger.
        String triggerPayload = null;
        if (this.actionTrigger != null) {
            triggerPayload = this.actionTrigger.toString();
        }

        String context = null;
        if (this.contextualData != null) {
            context = this.contextualData.toString();
        }

        // Numbers and the flag travel as text and are always written, so the reader sees null only
        // in the object and string slots.
        String delay = Double.toString(this.delayFor);
        String dbId = Long.toString(this.dbId);
        String consumed = Boolean.toString(this.consumed);

        // The order here defines the parcel layout; it must match the indices read in the Parcel
        // constructor, and adding a field means changing both sides and the array size.
        String[] data = {
                this.name,
                this.payload,
                trackingPayload,
                triggerPayload,
                this.expiresAt,
                context,
                this.origin,
                delay,
                this.backendId,
                dbId,
                consumed
        };
        dest.writeStringArray(data);
    }
}
