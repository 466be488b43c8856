package app.inbox;

import com.zenleren.sdk.tracking.d360.action.models.Action;

import org.json.JSONException;
import org.json.JSONObject;

import notification.NotificationBuilder;

/**
 * Turns a shown notification marked "inbox" into an "inbox" action, so the message is stored in
 * the inbox with the push's title, body, action ("a") and tracking ("tr"). Other notifications
 * give no action.
 */
public class InboxActionParser {

    public static Action parseAction(NotificationBuilder notification, JSONObject payload) {
        if (notification == null || !notification.isInbox() || payload == null) {
            return null;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("t", notification.getTitle());
            message.put("b", notification.getBody());
            if (payload.optJSONObject("a") != null) {
                message.put("a", payload.getJSONObject("a"));
            }
            return new Action()
                    .setName("inbox")
                    .setPayload(message.toString())
                    .setTrackingPayload(payload.optJSONObject("tr"))
                    .setOrigin("origin notification");
        } catch (JSONException e) {
            return null;
        }
    }
}
