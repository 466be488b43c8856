/*
 * Builds the fixed weekly summary notification with id 12, always in state 2, whose tap opens the
 * main activity with fragment code 40.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;

import de.telekom.protectmobile.R;

import app.callback.ActivationController;
import app.logging.FileLogger;

public final class WeeklySummaryNotification extends AppNotification {
    public WeeklySummaryNotification() {
        super(12);
        state = 2;
    }

    @Override
    protected BuiltNotification buildContent(Context context, ActivationController flavorApi) {
        BuiltNotification builtNotification;
        try {
            String contentText = context.getString(R.string.summary_events_notification_message);
            // The builder is given the "weekly_summary_channel_id" channel directly, while the
            // BuiltNotification below is given "info_id".
            Builder builder = new Builder(context, "weekly_summary_channel_id").setContentTitle(context.getString(R.string.summary_events_notification_title)).setContentText(contentText).setSmallIcon(R.drawable.notification_icon).setStyle((new NotificationCompat.BigTextStyle()).bigText(contentText));
            Intent referralIntent = NotificationHelper.createMainActivityIntent(context);
            referralIntent.putExtra("open_fragment_from_notification", 40);
            referralIntent.putExtra("FROM_NOTIFICATION", true);
            // Sets a content intent instead of an action button, so tapping the notification body
            // opens the summary; request code 40 keeps this PendingIntent apart from those using
            // codes 10, 20 and 30.
            builder.setContentIntent(PendingIntent.getActivity(context, 40, referralIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // The HAS_CONTENT_INTENT extra records on the notification that a tap target was set,
            // for code that reads the builder's extras.
            builder.getExtras().putBoolean("HAS_CONTENT_INTENT", true);
            FileLogger.info("Weekly summary notification has been sent");
            builtNotification = new BuiltNotification(builder, 16, "info_id", context, flavorApi);
        } catch (Exception e) {
            FileLogger.error("Error when creating content text", e);
            builtNotification = null;
        }

        return builtNotification;
    }

    public int[] getNotificationIds() {
        return new int[]{12};
    }

    protected int getSeverity() {
        return 1;
    }
}
