/*
 * Builds inbox messages and converts them between forms, layering message-specific fields
 * (database id, external id, action, tracking payload, notification id) over the title, body,
 * attachment, date, state and contextual data inherited from D360InboxMessage. fromJsonString
 * parses a push payload with short keys, and fromPush adds the stored entity's id, push id, state
 * and creation time. toJson writes only the payload keys back, while writeToParcel and the Parcel
 * constructor carry every field as an eleven-string array. Dates enter through setDate in seconds
 * and are held in milliseconds, which the parcel path keeps by assigning the field directly.
 */
package com.zenleren.sdk.tracking.d360.inbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenleren.sdk.D360InboxMessage;
import com.zenleren.sdk.tracking.d360.action.models.Action;

import app.inbox.InboxMessageState;
import app.inbox.MissingFieldException;
import app.inbox.UrlTagEntry;

import app.inbox2.InboxMessageEntity;

import app.log.D360Logger;

import d360.D360Link;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Model class for inbox messages.</p>
 */
public class InboxMessage extends D360InboxMessage {
    /**
     * Parcelable factory Android uses to rebuild a message; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<InboxMessage> CREATOR = new Parcelable.Creator<InboxMessage>() {
        @Override
        public InboxMessage createFromParcel(Parcel source) {
            return new InboxMessage(source);
        }

        @Override
        public InboxMessage[] newArray(int size) {
            return new InboxMessage[size];
        }
    };
    private long dbId;
    private String externalId;
    private Action action;
    private JSONObject trackingPayload;
    /**
     * Defaults to 0, and toJson writes it only when above 0.
     */
    private int notificationId;

    public InboxMessage() {
        this.action = null;
        this.dbId = 0;
        this.trackingPayload = null;
        this.notificationId = 0;
    }

    /**
     * Rebuilds a message from the array written by writeToParcel, resetting the subclass fields
     * first so any slot that fails to parse keeps the same defaults as the public constructor.
     */
    private InboxMessage(Parcel in) {
        this.action = null;
        this.dbId = 0;
        this.trackingPayload = null;
        this.notificationId = 0;

        // Eleven slots, matching the array writeToParcel writes; the index order there and here
        // must stay the same.
        String[] data = new String[11];

        in.readStringArray(data);

        String dbIdStr = data[0];
        // A missing or non-numeric id is logged and leaves dbId at 0.
        if (dbIdStr != null) {
            try {
                this.setDbId(Long.valueOf(dbIdStr));
            } catch (NumberFormatException e) {
                D360Logger.warn("[InboxMessage] Unable to parse value of \"" + dbIdStr +
                        "\" to Long. Can't set DB ID. Message: " + e.getMessage());
            }
        }

        this.setExternalId(data[1]);
        // This slot holds the action's toJson text, so fromString can read it back; a null or
        // invalid entry yields null, which setAction ignores.
        this.setAction(Action.fromString(data[2]));

        String trackingPayloadStr = data[3];
        if (trackingPayloadStr != null) {
            JSONObject trackingPayload = null;
            try {
                trackingPayload = new JSONObject(trackingPayloadStr);
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage] Unable to create valid tracking payload. Message: " + e.getMessage());
            }
            // A payload that fails to parse is stored as null rather than skipped.
            this.setTrackingPayload(trackingPayload);
        }

        String notificationIdStr = data[4];
        if (notificationIdStr != null) {
            try {
                this.setNotificationId(Integer.valueOf(notificationIdStr));
            } catch (NumberFormatException e) {
                D360Logger.warn("[InboxMessage] Unable to parse value of \"" + notificationIdStr +
                        "\" to Integer. Can't set NotificationId. Message: " + e.getMessage());
            }
        }

        this.setTitle(data[5]);
        this.setBody(data[6]);

        try {
            // A JSON or URL error while rebuilding the attachment leaves it null instead of
            // failing the whole read.
            this.setAttachment(UrlTagEntry.fromJson(data[7]));
        } catch (JSONException | MalformedURLException e) {
            this.attachment = null;
        }

        String dateStr = data[8];
        // The date is assigned directly, not through setDate, which would multiply by 1000 a
        // second time; a bad value leaves the inherited default.
        if (dateStr != null) {
            try {
                // The parcel holds the date already in milliseconds
                this.date = Long.valueOf(dateStr);
            } catch (NumberFormatException e) {
                D360Logger.warn("[InboxMessage] Unable to parse value of \"" + dateStr +
                        "\" to Long. Can't set message's date. Message: " + e.getMessage());
            }
        }

        String stateStr = data[9];
        try {
            // Integer.valueOf throws NumberFormatException for a null slot too, so a message
            // parcelled without a state comes back with a default InboxMessageState.
            int flags = Integer.valueOf(stateStr);
            this.setState(new InboxMessageState(flags));
        } catch (NumberFormatException e) {
            this.setState(new InboxMessageState());
            D360Logger.warn("[InboxMessage] Unable to parse value of \"" + stateStr
                    + "\" to Integer. Setting default message state. Message: " + e.getMessage());
        }

        String contextualDataStr = data[10];
        // As with the tracking payload, an unparseable value is stored as null.
        if (contextualDataStr != null) {
            JSONObject contextualData = null;
            try {
                contextualData = new JSONObject(contextualDataStr);
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage] Unable to create valid contextual data. Message: " + e.getMessage());
            }
            this.setContextualData(contextualData);
        }
    }

    /**
     * Creates a new InboxMessage {@link D360InboxMessage} instance from a stored inbox entity.
     *
     * @param inbox {@link InboxMessageEntity} holding the payload, push id, database id, state and creation date.
     * @return Returns an InboxMessage {@link D360InboxMessage} instance.
     * @throws MissingFieldException if the payload has no title.
     */
    public static InboxMessage fromPush(InboxMessageEntity inbox) throws MissingFieldException, JSONException {
        // Parses the stored payload first, which throws on a missing title or invalid JSON, then
        // adds the fields the payload does not carry; setDate takes createdAt as seconds, so a
        // createdAt of 90 becomes 90000 ms.
        InboxMessage message = fromJsonString(inbox.getPayload());
        message.setExternalId(inbox.getPushId());
        message.setDbId(inbox.getId());
        message.setState(new InboxMessageState(inbox.getState()));
        message.setDate(inbox.getCreatedAt());

        return message;
    }

    /**
     * Creates a new InboxMessage {@link D360InboxMessage} instance from JSON payload.
     *
     * @param data JSON payload for a new InboxMessage object.
     * @return Returns an InboxMessage {@link D360InboxMessage} instance.
     * @throws MissingFieldException if the payload has no title.
     */
    public static InboxMessage fromJsonString(String data) throws MissingFieldException, JSONException {
        InboxMessage message = new InboxMessage();
        // Invalid JSON throws here and reaches the caller, unlike the optional fields below whose
        // errors are logged.
        JSONObject json = new JSONObject(data);

        // Only the title is required; a missing body becomes an empty string through optString.
        if (json.has("t")) {
            message.setTitle(json.getString("t")).setBody(json.optString("b"));
        } else {
            throw new MissingFieldException("The required value for \"t\" is missing from the payload!");
        }

        if (json.has("a")) {
            try {
                // The nested object is re-serialized because Action.fromString parses text; the
                // action's origin is then replaced with origin inbox whatever the payload said,
                // and an action without a name is dropped.
                Action action = Action.fromString(json.getJSONObject("a").toString());
                if (action != null) {
                    action.setOrigin("origin inbox");
                    message.setAction(action);
                }
            } catch (JSONException e) {
                D360Logger.debug(
                        "[InboxMessage#fromJsonString()] Can't create an action from given payload. Message: " + e.getMessage()
                );
            }
        }

        // A non-object att value, bad JSON or a malformed URL is logged and the message keeps no
        // attachment.
        if (json.has("att")) {
            try {
                UrlTagEntry attachment = UrlTagEntry.fromJson(json.getJSONObject("att").toString());
                if (attachment != null) {
                    message.setAttachment(attachment);
                }
            } catch (JSONException e) {
                D360Logger.debug(
                        "[InboxMessage#fromJsonString()] Can't create an attachment from given payload. Message: " + e.getMessage()
                );
            } catch (MalformedURLException e) {
                D360Logger.debug("[InboxMessage#fromJsonString()] Attachment's URL is invalid! Message: " + e.getMessage());
            }
        }

        // getJSONObject throws for a value that is not an object, so such ctx or tr values are
        // logged and skipped.
        if (json.has("ctx")) {
            try {
                JSONObject contextualData = json.getJSONObject("ctx");
                if (contextualData != null) {
                    message.setContextualData(contextualData);
                }
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#fromJsonString()] " +
                        "ContextualData not found for the message"
                );
            }
        }

        if (json.has("tr")) {
            try {
                JSONObject trackingPayload = json.getJSONObject("tr");
                if (trackingPayload != null) {
                    message.setTrackingPayload(trackingPayload);
                }
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#fromJsonString()] " +
                        "Tracking Payload not found for the message"
                );
            }
        }

        if (json.has("notificationId")) {
            try {
                // A value getInt cannot read as an int is logged, leaving the id at 0.
                int notificationId = json.getInt("notificationId");
                message.setNotificationId(notificationId);
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#fromJsonString()] " +
                        "Invalid type of NotificationId for the InboxMessage (is not INT)");
            }
        }

        return message;
    }

    public long getDbId() {
        return dbId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public JSONObject getTrackingPayload() {
        return trackingPayload;
    }

    /**
     * Sets a {@link Action} to the specific InboxMessage. A null action is ignored.
     *
     * @return An {@link InboxMessage} instance.
     */
    public InboxMessage setAction(Action action) {
        // A null action neither clears a previous action nor changes hasAction, so this call can't
        // be used to remove an action.
        if (action != null) {
            this.hasAction = true;
            this.action = action;
        }

        return this;
    }

    /**
     * Sets an attachment to the specific InboxMessage.
     *
     * @return An {@link InboxMessage} instance.
     */
    public InboxMessage setAttachment(D360Link attachment) {
        this.attachment = attachment;
        return this;
    }

    /**
     * Sets a body to the specific InboxMessage.
     *
     * @return An {@link InboxMessage} instance.
     */
    public InboxMessage setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Sets contextual data to the specific InboxMessage
     *
     * @param contextualData JSONObject containing contextual data
     * @return An {@link InboxMessage} instance.
     */
    public InboxMessage setContextualData(JSONObject contextualData) {
        this.contextualData = contextualData;
        return this;
    }

    /**
     * Sets a date for the specific InboxMessage.
     *
     * @param date date in seconds; it is stored in milliseconds.
     * @return An {@link InboxMessage} instance.
     */
    public InboxMessage setDate(long date) {
        // Converts seconds to milliseconds: 90 becomes 90000. Callers that already hold
        // milliseconds must assign date directly, as the Parcel constructor does.
        this.date = date * 1000L;
        return this;
    }

    public InboxMessage setDbId(long dbId) {
        this.dbId = dbId;

        return this;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public InboxMessage setExternalId(String externalId) {
        this.externalId = externalId;

        return this;
    }

    /**
     * Sets a state for the specific InboxMessage
     *
     * @param state {@link D360InboxMessage.InboxState} for the message.
     * @return An {@link InboxMessage} instance.
     */
    public InboxMessage setState(InboxState state) {
        // Takes the base InboxState type; writeToParcel stores it only as its integer flags, which
        // the Parcel constructor wraps in an InboxMessageState.
        this.state = state;
        return this;
    }

    /**
     * Sets a title for the specific InboxMessage.
     *
     * @return An {@link InboxMessage} instance.
     */
    public InboxMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public InboxMessage setTrackingPayload(JSONObject trackingPayload) {
        this.trackingPayload = trackingPayload;
        return this;
    }

    /**
     * Produces the payload form that fromJsonString reads (t, b, att, a, ctx, tr, notificationId)
     * and omits dbId, externalId, state and date, which fromPush takes from the entity instead.
     * Each serialization failure is logged rather than thrown.
     */
    public String toJson() {
        JSONObject json = new JSONObject();

        JSONObject attachment = null;
        // Only UrlTagEntry attachments can be serialized; any other D360Link implementation is
        // left out of the payload.
        if (this.attachment != null && this.attachment instanceof UrlTagEntry) {
            try {
                attachment = ((UrlTagEntry) this.attachment).toJson();
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#toJson()] Can't create valid inbox attachment payload. Message: " + e.getMessage());
            }
        }

        JSONObject action = null;
        if (this.action != null) {
            try {
                action = this.action.toJson();
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#toJson()] Can't create valid action payload. Message: " + e.getMessage());
            }
        }

        try {
            json.put("t", this.title);
            json.put("b", this.body);

            if (attachment != null) {
                json.put("att", attachment);
            }

            if (action != null) {
                json.put("a", action);
            }
        } catch (JSONException e) {
            D360Logger.debug("[InboxMessage#toJson()] Can't create valid InboxMessage JSON payload. Message: " + e.getMessage());
        }

        // ctx and tr are written as nested objects, matching what fromJsonString reads with
        // getJSONObject.
        if (this.contextualData != null) {
            try {
                json.put("ctx", this.contextualData);
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#toJson()] Can't add ContextualData to the InboxMessage's payload. Message: "
                        + e.getMessage());
            }
        }

        if (this.trackingPayload != null) {
            try {
                json.put("tr", this.trackingPayload);
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#toJson()] Can't add Tracking Payload to the InboxMessage's payload. Message: "
                        + e.getMessage());
            }
        }

        // A notification id of 0 or below is left out, and fromJsonString then leaves it at its
        // default of 0.
        if (this.notificationId > 0) {
            try {
                json.put("notificationId", this.notificationId);
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#toJson()] Can't add NotificationId to the InboxMessage's payload. Message: "
                        + e.getMessage());
            }
        }

        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same attachment rule as toJson: only a UrlTagEntry is carried, and a serialization
        // failure leaves the slot null.
        String attachment = null;
        if (this.attachment != null && this.attachment instanceof UrlTagEntry) {
            try {
                JSONObject attachmentJson = ((UrlTagEntry) this.attachment).toJson();
                attachment = attachmentJson.toString();
            } catch (JSONException e) {
                D360Logger.warn("[InboxMessage#writeToParcel()] Couldn't create a JSON Object. Message: " + e.getMessage());
            }
        }

        String action = null;

        if (this.action != null) {
            try {
                JSONObject actionJson = this.action.toJson();
                action = actionJson.toString();
            } catch (JSONException e) {
                D360Logger.debug("[InboxMessage#writeToParcel()] Invalid Action's JSON payload. Message: " + e.getMessage());
            }
        }

        // Index order defines the parcel layout read by the Parcel constructor; dbId,
        // notificationId and date are always written as numbers, while a null state is written as
        // null and read back as a default state.
        String[] data = {
                String.valueOf(this.dbId),
                this.externalId,
                action,
                this.trackingPayload != null ? this.trackingPayload.toString() : null,
                String.valueOf(this.notificationId),
                this.title,
                this.body,
                attachment,
                String.valueOf(this.date),
                this.state != null ? String.valueOf(this.state.getFlags()) : null,
                this.contextualData != null ? this.contextualData.toString() : null
        };

        dest.writeStringArray(data);
    }
}
