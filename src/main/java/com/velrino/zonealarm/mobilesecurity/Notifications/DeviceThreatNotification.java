/*
 * Builds the warning for one of two device threat types: type 1 reads the VPN threat state and
 * uses id 4, type 2 reads the SMS threat state and uses id 6. The constructor reads that state
 * once from ThreatStateManager and turns it into state 2 (send) or 3 (remove), so a later
 * buildNotification reflects the moment of construction. Both types produce the same layout, a
 * big-text message with mute and more-details actions, at PRIORITY_MAX on the threat channel.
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
import app.scan.ThreatStateManager;

public class DeviceThreatNotification extends AppNotification {
    private static final String TAG = "c";
    /**
     * A value of 1 or 2 selects both the state source in the constructor and the content in
     * buildContent; any other value is logged and leaves the notification unbuildable.
     */
    private int notificationType;

    public DeviceThreatNotification(int deviceThreatType) {
        // For an unhandled type the id stays -1 and the state stays 0, so getNotificationIds
        // returns an empty array and buildNotification returns null.
        super(-1) ;
        this.notificationType = deviceThreatType;
        switch (deviceThreatType) {
            case 1:
                updateRootNotificationState();
                break;

            case 2:
                updatePriviRixNotificationState();
                break;

            default:
                FileLogger.error("Unhandled device-notification-type value");
        }
    }

    private PendingIntent createMoreDetailsIntent(Context context) {
        // detail intent
        Intent intent = NotificationHelper.createMainActivityIntent(context);
        // Both threat types build this same intent with request code 30, so they share one
        // PendingIntent, whose extras FLAG_UPDATE_CURRENT refreshes.
        intent.putExtra("open_fragment_from_notification", 30);
        return PendingIntent.getActivity(context, 30, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Both threat types use request code 9 with the same receiver, but the action differs per type,
     * so Android keeps one PendingIntent per type. FLAG_UPDATE_CURRENT refreshes its extras on each
     * build.
     */
    private PendingIntent createMuteIntent(Context context) {
        // mute intent
        Intent muteIntent = new Intent(context, MuteReceiver.class);
        muteIntent.setAction("mute_device_threat_" + notificationType);
        // The type also travels as an extra, so the receiver learns which threat was muted without
        // parsing the action string.
        muteIntent.putExtra("notification type", notificationType);
        return PendingIntent.getBroadcast(context,
                9, muteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Any exception while reading resources or assembling the builder is logged and turned into a
     * null result instead of being propagated.
     */
    private BuiltNotification buildRootContent(Context context, ActivationController flavorApi) {
        try {
            String title = context.getResources().getString(R.string.notification_threat_title);
            String rootText = context.getResources().getString(R.string.device_notification_threat_text_rooted);

            // Creates bigText style to display full content
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle().bigText(rootText);

            // No channel is set on the builder here; the "threat_channel_id" passed to
            // BuiltNotification below carries it to the caller.
            Builder rootBuilder = new Builder(context)
                    .setContentTitle(title)
                    .setContentText(rootText)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setStyle(bigStyle);

            // mute
            String muteText = context.getResources().getString(R.string.mute);
            PendingIntent muteIntent = createMuteIntent(context);
            rootBuilder.addAction(new NotificationCompat.Action(R.mipmap.mute_icon, muteText, muteIntent));

            // detail
            String detailText = context.getResources().getString(R.string.more_details);
            PendingIntent detailsIntent = createMoreDetailsIntent(context);
            rootBuilder.addAction(new NotificationCompat.Action(R.mipmap.more_details_icon, detailText, detailsIntent));

            return new BuiltNotification(rootBuilder, NotificationCompat.PRIORITY_MAX, "threat_channel_id", context, flavorApi);

        } catch (Exception e) {
            FileLogger.error(TAG + ", rootBuilder: error when creating content text", e);
            return null;
        }
    }

    /**
     * Icon 3 on the VPN state removes the notification whatever the level; otherwise level 0
     * removes it and any other level sends it. For example, icon 1 with level 2 gives state 2, and
     * icon 3 with level 2 gives state 3.
     */
    private void updateRootNotificationState() {
        notificationId = 4;
        // state
        ThreatStateManager.ThreatState vpnState = ThreatStateManager.getInstance().getVpnState();
        if (vpnState.getIcon() == 3) {
            state = 3;
            FileLogger.info("Remove root notification");
            return;
        }
        if (vpnState.getLevel() == 0) {
            state = 3;
            FileLogger.info("Remove root notification");
        } else {
            state = 2;
            FileLogger.info("Root notification has been sent");
        }
    }

    /**
     * Matches buildRootContent except for the message, which comes from the priviRix string;
     * title, icons, channel, priority and both action intents are the same.
     */
    private BuiltNotification buildPriviRixContent(Context context, ActivationController flavorApi) {
        try {
            String title = context.getResources().getString(R.string.notification_threat_title);
            String priviRixText = context.getString(R.string.privirix_device_notification_threat);

            // Creates bigText style to display full content
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle().bigText(priviRixText);

            Builder rootBuilder = new Builder(context)
                    .setContentTitle(title)
                    .setContentText(priviRixText)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setStyle(bigStyle);

            // mute
            String muteText = context.getResources().getString(R.string.mute);
            PendingIntent notifIntent = createMuteIntent(context);
            rootBuilder.addAction(new NotificationCompat.Action(R.mipmap.mute_icon, muteText, notifIntent));

            // detail
            String detailText = context.getResources().getString(R.string.more_details);
            PendingIntent detailsIntent = createMoreDetailsIntent(context);
            rootBuilder.addAction(new NotificationCompat.Action(R.mipmap.more_details_icon, detailText, detailsIntent));

            return new BuiltNotification(rootBuilder, NotificationCompat.PRIORITY_MAX, "threat_channel_id", context, flavorApi);

        } catch (Exception e) {
            FileLogger.error(TAG + ", priviRixBuilder: error when creating content text", e);
            return null;
        }
    }

    /**
     * Same decision as the root check but driven by the SMS threat state: icon 3 or level 0 gives
     * state 3, anything else gives state 2.
     */
    private void updatePriviRixNotificationState() {
        notificationId = 6;
        // state
        ThreatStateManager.ThreatState smsState = ThreatStateManager.getInstance().getSmsState();
        if (smsState.getIcon() == 3) {
            state = 3;
            FileLogger.info("Remove priviRix notification");
            return;
        }
        if (smsState.getLevel() == 0) {
            state = 3;
            FileLogger.info("Remove priviRix notification");
        } else {
            state = 2;
            FileLogger.info("priviRix notification has been sent");
        }
    }

    @Override
    protected BuiltNotification buildContent(Context context, ActivationController flavorApi) {
        // Dispatches on the type fixed at construction; buildNotification never reaches the
        // default branch, because an unhandled type never gets state 2.
        switch (notificationType) {
            case 1:
                return buildRootContent(context, flavorApi);

            case 2:
                return buildPriviRixContent(context, flavorApi);

            default:
                FileLogger.error("Trying to build notification for unhandled-notification-type");
                return null;
        }
    }

    @Override
    public int[] getNotificationIds() {
        // -1 here means the type was unhandled; handled types have 4 or 6 by this point.
        if (notificationId == -1) {
            FileLogger.error("There isn't any notification ids to remove");
            return new int[0];
        }

        return new int[]{notificationId};
    }

    /**
     * Types 1 and 2 report severity 3. Any other type logs an error and reports 1.
     */
    @Override
    protected int getSeverity() {
        switch (notificationType) {
            case 1:
            case 2:
                return 3;

            default:
                FileLogger.error("Get threat severity for unhandled-notification-type");
                return 1;
        }
    }
}
