package push.notification;

import android.content.Context;

import notification.NotificationBuilder;

public interface PushListener {

    /**
     * @return true if the default handling of the push action should be skipped
     */
    boolean handleNotification(NotificationBuilder builder, String pushId);

    /**
     * Called after the tap event for this push id is tracked.
     */
    void onNotificationTapped(Context context, String pushId);
}
