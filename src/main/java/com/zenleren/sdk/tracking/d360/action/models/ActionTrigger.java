/*
 * Parses a trigger description from JSON text into a timing, NOW or EVENT, plus a TriggerPayload
 * that exists only for EVENT triggers. Input that is empty, reads as null or fails to parse leaves
 * the defaults: NOW with no payload. toJson writes the enum name under when and the payload under
 * p, and toString returns that JSON text.
 */
package com.zenleren.sdk.tracking.d360.action.models;

import org.json.JSONException;
import org.json.JSONObject;

import trigger.TriggerPayload;
import trigger.TriggerPayloadParser;
import app.log.D360Logger;

/**
 * Describes when an action is triggered: immediately or on an event.
 */
public class ActionTrigger {
    private TriggerWhen when = TriggerWhen.NOW;
    private TriggerPayload payload = null;

    public ActionTrigger() {
    }

    public ActionTrigger(String triggerJson) {
        this();
        // triggerJson must not be null, since isEmpty is called on it directly.
        if (!triggerJson.isEmpty() && !triggerJson.equalsIgnoreCase("null")) {
            JSONObject json = null;
            try {
                json = new JSONObject(triggerJson);
            } catch (JSONException e) {
                D360Logger.error("[ActionTrigger#fromJsonString()] Invalid JSON Payload received. Message: " + e.getMessage());
            }

            if (json != null) {
                this.when = parseWhen(json.optString("when"));
                if (this.when == TriggerWhen.EVENT) {
                    this.payload = TriggerPayloadParser.parse(json.optString("p"));
                }
            }
        }
    }

    private static TriggerWhen parseWhen(String whenRaw) {
        TriggerWhen when = TriggerWhen.NOW;
        // Only the text event in any case selects EVENT; a missing key (empty string), NOW or any
        // other value gives NOW.
        if ("event".equalsIgnoreCase(whenRaw)) {
            when = TriggerWhen.EVENT;
        }

        return when;
    }

    public TriggerPayload getPayload() {
        return this.payload;
    }

    public TriggerWhen getWhen() {
        return this.when;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (this.when != null) {
            json.put("when", this.when.toString());
        }

        if (this.payload != null) {
            json.put("p", this.payload.toJson());
        }

        return json;
    }

    @Override
    public String toString() {
        // Starts with Object's default text so a failed serialization still returns something.
        String raw = super.toString();
        try {
            raw = this.toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return raw;
    }

    public enum TriggerWhen {
        NOW,
        EVENT
    }
}
