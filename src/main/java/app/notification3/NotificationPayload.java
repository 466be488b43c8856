/*
 * Mutable holder for the settings of one push notification, built around the raw Bundle it came
 * from. Fields are public and set by callers after construction; a few start with defaults.
 * toString renders most of them as JSON-like text.
 */
package app.notification3;

import android.os.Bundle;

import com.moengage.core.SDKCore;

import java.util.List;

import app.push.ActionButton;
import app.push.NotificationText;

public class NotificationPayload {

    public boolean isRichPush;

    public boolean isPersistent;

    public String notificationType;

    public NotificationText text;

    public String imageUrl;

    public String channelId;

    public String defaultAction;

    public long inboxExpiry;

    public String campaignId;

    public List<ActionButton> actionButtonList;

    public boolean enableDebugLogs;

    public Bundle payload;

    /**
     * Starts at -1 and keeps that value until a caller sets an auto-dismiss time.
     */
    public long autoDismissTime = -1;

    public boolean shouldDismissOnClick = true;

    public boolean pushToInbox;

    public boolean shouldIgnoreInbox;

    /**
     * Default tag used when no other campaign tag is assigned.
     */
    public String campaignTag = "general";

    public NotificationPayload(Bundle payload) {
        this.payload = payload;
    }

    /**
     * Field initializers run as part of the constructor, before its body, so every new payload
     * reads the multiple-notification flag from the SDKCore singleton's push config at that
     * moment.
     */
    public boolean shouldShowMultipleNotification = SDKCore.getInstance().featureConfig.getPushConfig().isMultipleNotificationEnabled();

    public String largeIconUrl;

    public String sound;

    public boolean isSilent;

    @Override
    public String toString() {
        // String fields are wrapped in quotes even when null, so an unset one prints as "null";
        // object fields such as text and payload use their own toString. isSilent is not included.
        return "{\n" +
                "\"notificationType\": \"" + notificationType + "\" ,\n" +
                " \"text\": " + text + ",\n" +
                " \"imageUrl\": \"" + imageUrl + "\" ,\n" +
                " \"channelId\": \"" + channelId + "\" ,\n" +
                " \"defaultAction\": \"" + defaultAction + "\" ,\n" +
                " \"inboxExpiry\": " + inboxExpiry + ",\n" +
                " \"campaignId\": \"" + campaignId + "\" ,\n" +
                " \"actionButtonList\": " + actionButtonList + ",\n" +
                " \"enableDebugLogs\": " + enableDebugLogs + ",\n" +
                " \"payload\": " + payload + ",\n" +
                " \"autoDismissTime\": " + autoDismissTime + ",\n" +
                " \"shouldDismissOnClick\": " + shouldDismissOnClick + ",\n" +
                " \"pushToInbox\": " + pushToInbox + ",\n" +
                " \"shouldIgnoreInbox\": " + shouldIgnoreInbox + ",\n" +
                " \"campaignTag\": \"" + campaignTag + "\" ,\n" +
                " \"isRichPush\": " + isRichPush + ",\n" +
                " \"isPersistent\": " + isPersistent + ",\n" +
                " \"shouldShowMultipleNotification\": " + shouldShowMultipleNotification + ",\n" +
                " \"largeIconUrl\": \"" + largeIconUrl + "\" ,\n" +
                " \"sound\": \"" + sound + "\" ,\n" +
                "}";
    }
}
