/*
 * Decides whether a device-threat notification for the rooted or privirix condition should be
 * posted or cancelled, and builds its content. The constructor reads the current status from the
 * SecurityStatus singleton and fills the inherited notificationId and action fields.
 * createNotification then builds a threat notification with Mute and More details actions, and
 * getNotificationIds reports its single id. Mute sends a broadcast to MuteReceiver: for type 1 it
 * sets the scheduler's mute state and calls the registered listeners, and for type 2 it stores a
 * mute preference and passes a new instance to ZaNotificationManager.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.m.SecurityStatus;
import com.velrino.zonealarm.mobilesecurity.v.MuteListener;
import com.velrino.zonealarm.mobilesecurity.w.b.ScanScheduler;
import com.velrino.zonealarm.mobilesecurity.x.a.PrefKeys;

import de.telekom.protectmobile.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * Notification for a device-level threat. Type 1 uses the root status and id 4, type 2 the
 * privirix status and id 6. The id is fixed per type, so a later instance cancels or replaces
 * the same notification.
 */
public class DeviceNotification extends BaseNotification {
    private static final String TAG = "DeviceNotification";
    /**
     * The handled values are 1 and 2. The type selects the status, id, content and severity, and
     * it travels in the mute intent.
     */
    private int notificationType;

    /**
     * @param notificationType (Int) The device-threat that will be handled by this notification
     */
    public DeviceNotification(int notificationType) {
        // For any other type neither update method runs, so notificationId and action stay as the
        // base constructor set them.
        super(-1);
        this.notificationType = notificationType;
        switch (this.notificationType) {
            case 1:
                updateRootNotificationState();
                break;
            case 2:
                updatePriviRixNotificationState();
                break;
            default:
                AppLogger.warning("Unhandled device-notification-type value");
        }
    }

    private PendingIntent createMoreDetailsIntent(Context context) {
        Intent intent = ZaNotificationManager.createLaunchIntent(context);
        // Both types use request code 30 with the same launch intent, so they share one
        // PendingIntent and FLAG_UPDATE_CURRENT overwrites its extras; the extra value is the same
        // for both types.
        intent.putExtra("open_fragment_from_notification", 30);
        return PendingIntent.getActivity(context, 30, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createMuteIntent(Context context) {
        Intent intent = new Intent(context, MuteReceiver.class);
        // The key must match the one onReceive reads, where a missing extra reads as -1 and the
        // mute is ignored. The request codes work out to 4 for root and 6 for privirix.
        intent.putExtra("notification type", notificationType);
        // Extras are not part of PendingIntent identity, so the request code follows the
        // per-type notification id to keep one mute intent per type.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Any exception is logged and null is returned, and createNotification passes that null on
     * unchanged.
     */
    private NotificationBuilderInfo createRootNotificationBuilder(Context context) {
        NotificationBuilderInfo builderWrapper = null;
        try {
            Resources resources = context.getResources();
            String threat = resources.getString(R.string.device_notification_threat_text_rooted);

            androidx.core.app.h_2.e_2 builder = new androidx.core.app.h_2.e_2(context);
            builder.l(resources.getString(R.string.notification_threat_title));
            builder.k(threat);
            builder.x(R.drawable.notification_icon);

            androidx.core.app.h_2.c_2 style = new androidx.core.app.h_2.c_2();
            style.g(threat);
            builder.z(style);

            String actionTitle = context.getResources().getString(R.string.mute);
            PendingIntent pendingIntent = createMuteIntent(context);
            builder.b(new androidx.core.app.h_2.a(R.mipmap.mute_icon, actionTitle, pendingIntent));

            actionTitle = context.getResources().getString(R.string.more_details);
            pendingIntent = createMoreDetailsIntent(context);
            builder.b(new androidx.core.app.h_2.a(R.mipmap.more_details_icon, actionTitle, pendingIntent));

            builderWrapper = new NotificationBuilderInfo(builder, 2, "threat_channel_id", context);

        } catch (Exception ex) {
            AppLogger.error(TAG + ", rootBuilder: error when creating content text", ex);

        }

        return builderWrapper;
    }

    /**
     * Action 3, logged as a removal, is chosen when the status value is 3 or no notification has
     * been counted; any other state selects action 2. The log is written here at construction,
     * before anything acts on the result.
     */
    private void updateRootNotificationState() {
        notificationId = 4;
        SecurityStatus.RootStatus rootStatus = SecurityStatus.getInstance().getRootStatus();

        if (rootStatus.getStatus() == 3) {
            action = 3;
            // Cancel the notification
            AppLogger.info("Remove root notification");
        } else if (rootStatus.getNotificationCount() == 0) {
            action = 3;
            // Cancel the notification
            AppLogger.info("Remove root notification");
        } else {
            action = 2;
            AppLogger.info("Root notification has been sent");
        }
    }

    /**
     * Matches the root builder except for the threat string and the log text.
     */
    private NotificationBuilderInfo createPriviRixNotificationBuilder(Context context) {
        NotificationBuilderInfo builderWrapper = null;
        try {
            String threat = context.getString(R.string.privirix_device_notification_threat);

            androidx.core.app.h_2.e_2 builder = new androidx.core.app.h_2.e_2(context);
            builder.l(context.getResources().getString(R.string.notification_threat_title));
            builder.k(threat);
            builder.x(R.drawable.notification_icon);

            androidx.core.app.h_2.c_2 style = new androidx.core.app.h_2.c_2();
            style.g(threat);
            builder.z(style);

            String actionTitle = context.getResources().getString(R.string.mute);
            PendingIntent pendingIntent = createMuteIntent(context);
            builder.b(new androidx.core.app.h_2.a(R.mipmap.mute_icon, actionTitle, pendingIntent));

            actionTitle = context.getResources().getString(R.string.more_details);
            pendingIntent = createMoreDetailsIntent(context);
            builder.b(new androidx.core.app.h_2.a(R.mipmap.more_details_icon, actionTitle, pendingIntent));

            builderWrapper = new NotificationBuilderInfo(builder, 2, "threat_channel_id", context);

        } catch (Exception ex) {
            AppLogger.error(TAG + ", priviRixBuilder: error when creating content text", ex);
        }

        return builderWrapper;
    }

    private void updatePriviRixNotificationState() {

        // Id 6 keeps privirix apart from the root notification's id 4, so either can be cancelled
        // without touching the other. The action rule is the same as for root.
        notificationId = 6;
        // Privirix keeps its state in the RootStatus type as well.
        SecurityStatus.RootStatus rootStatus = SecurityStatus.getInstance().getPriviRixStatus();

        if (rootStatus.getStatus() == 3) {
            action = 3;
            // Cancel the notification
            AppLogger.info("Remove priviRix notification");
        } else if (rootStatus.getNotificationCount() == 0) {
            action = 3;
            // Cancel the notification
            AppLogger.info("Remove priviRix notification");
        } else {
            action = 2;
            AppLogger.info("priviRix notification has been sent");
        }
    }

    @Override
    public int[] getNotificationIds() {
        // An id of -1 yields an empty array. Otherwise the array holds exactly one id, 4 or 6 for
        // the handled types.
        if (notificationId == -1) {
            AppLogger.warning("There isn't any notification ids to remove");
            return new int[0];
        }

        int[] ids = {
                notificationId,
        };

        return ids;
    }

    @Override
    protected int getThreatSeverity() {
        // Types 1 and 2 map to severity 3. Every other type logs a warning and gets 1.
        switch (notificationType) {
            case 1:
            case 2:
                return 3;
            default:
                AppLogger.warning("Get threat severity for unhandled-notification-type");
                return 1;
        }
    }

    @Override
    protected NotificationBuilderInfo createNotification(Context context) {
        // Stays null for unhandled types and when a builder catches an exception, so the caller
        // receives null in both cases.
        NotificationBuilderInfo builderInfo = null;

        switch (notificationType) {
            case 1:
                builderInfo = createRootNotificationBuilder(context);
                break;
            case 2:
                builderInfo = createPriviRixNotificationBuilder(context);
                break;
            default:
                AppLogger.warning("Trying to build notification for unhandled-notification-type");
                break;

        }
        return builderInfo;
    }

    public static class MuteReceiver extends BroadcastReceiver {

        /**
         * Static, so listeners registered anywhere in the process are seen by whichever receiver
         * instance handles the broadcast. A HashSet ignores duplicate registrations but accepts
         * null, hence the null check in onReceive. Entries stay referenced until removeListener,
         * and the set is not synchronized.
         */
        private static Collection<MuteListener> listeners = new HashSet<>();

        public static void addListener(MuteListener listener) {
            listeners.add(listener);
        }

        public static void removeListener(MuteListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receive "Mute" action from notification
            AppLogger.info("Receive 'Mute' from notification");

            // Get notification-type from intent
            int notificationType = intent.getIntExtra("notification type", -1);

            // -1 is the default when the extra is absent, and the else branch only logs that case.
            if (notificationType != -1) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);

                switch (notificationType) {
                    case 1:
                        // Type 1 mutes through the scan scheduler and then notifies every
                        // listener; it does not rebuild the notification.
                        ScanScheduler.getInstance().setMuted(sharedPreferences, true);

                        if (!listeners.isEmpty()) {
                            for (MuteListener listener : listeners) {
                                if (listener != null) {
                                    listener.onMute(context);
                                } else {
                                    AppLogger.notice("UI component to be changed because of mute, is null");
                                }
                            }
                        }
                        break;
                    case 2:

                        // Type 2 writes the mute flag directly instead of going through the
                        // scheduler, and it calls no listeners. commit writes synchronously, so
                        // the flag is stored before the notification below is rebuilt.
                        sharedPreferences = context.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
                        sharedPreferences.edit().putBoolean(PrefKeys.muteKey, true).commit();

                        // Update notification
                        ZaNotificationManager manager = ZaNotificationManager.getInstance();
                        // A fresh instance recomputes the privirix action from the current
                        // status. The manager then posts or cancels accordingly.
                        DeviceNotification notification = new DeviceNotification(2);
                        manager.handleNotificationAction(notification);

                        break;
                    default:
                        AppLogger.notice("Trying to build notification for unhandled-notification-type");
                        break;
                }

            } else {
                AppLogger.notice("Receive mute action, but no vulnerability was specified");
            }
        }
    }
}
