/*
 * Contract for a pluggable rich-notification module: report whether a payload fits, then handle a
 * push message.
 */
package push.richnotification;

import android.content.Context;

import app.notification3.NotificationPayload;
import push.PushMessage;

public interface RichNotificationHandler {

    boolean handle(Context context, PushMessage payload);

    boolean canHandle(NotificationPayload payload);
}
