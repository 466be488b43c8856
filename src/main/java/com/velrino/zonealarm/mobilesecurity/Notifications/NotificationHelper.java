/*
 * Builds and posts the app's Android notifications and cancels them by id. On Android O and later
 * the constructor registers four channels (threat, risk, info and a minimum-importance
 * foreground-service channel) and lets the activation controller register its own, so the string
 * channel ids used by the builders below must match those. handleAction is the entry point for
 * AppNotification objects: it checks their state and the license, then either builds one through
 * AppNotification and posts it via postActionNotification and postNotification, or cancels its
 * ids. The "apps safe" notice keeps its id, a running count and the last package name in
 * SharedPreferences, so repeated calls replace one notification instead of adding more.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import de.telekom.protectmobile.R;

import app.callback.ActivationController;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;

import alerts.AppHelper;
import alerts.LicenseState;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles notifications, creates them from notification data or just presents them in the notifications panel
 */
public class NotificationHelper {
    /**
     * Static and never shut down in this class, so one worker thread lives for the process and is
     * shared by every NotificationHelper instance.
     */
    private static final ExecutorService APP_SAFE_NOTIFY_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private LicenseState userSession;
    private final AppHelper settings;
    /**
     * Used twice: to register an extra channel in createNotificationChannels and as an argument to
     * AppNotification.buildNotification in handleAction.
     */
    private ActivationController vendorChannel;

    /**
     * Channels are registered whenever a helper is built on API 26+; registering an existing
     * channel id again does not create a duplicate channel.
     */
    public NotificationHelper(Context context, LicenseState userSession, AppHelper settings, ActivationController vendorChannel) {
        this.context = context;
        this.userSession = userSession;
        this.settings = settings;
        this.vendorChannel = vendorChannel;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(context);
        }
    }

    /**
     * Fallback content intent for builders that did not mark their own: tapping opens MainActivity
     * with FROM_NOTIFICATION set. Request code 0 with FLAG_UPDATE_CURRENT means all fallbacks
     * share one PendingIntent whose extras are refreshed by the latest call.
     */
    private void attachContentIntent(NotificationCompat.Builder builder) {
        Intent intent = createMainActivityIntent(context);
        intent.putExtra("FROM_NOTIFICATION", true);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Only reached on API 26+, where NotificationChannel exists.
     */
    private void createNotificationChannels(Context context) {
        Resources res = context.getResources();
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        // High importance channel for threats
        CharSequence user_data_name = res.getString(R.string.threat_name_channel);
        String user_data_description = res.getString(R.string.threat_description_channel);
        NotificationChannel user_data_channel = new NotificationChannel("threat_channel_id", user_data_name, NotificationManager.IMPORTANCE_HIGH);
        user_data_channel.setDescription(user_data_description);

        // Default importance channel for risks
        CharSequence risk_name = res.getString(R.string.risk_name_channel);
        String risk_description = res.getString(R.string.risk_description_channel);
        NotificationChannel risk_channel = new NotificationChannel("risk_id", risk_name, NotificationManager.IMPORTANCE_DEFAULT);
        risk_channel.setDescription(risk_description);

        CharSequence info_name = res.getString(R.string.info_name_channel);
        String info_description = res.getString(R.string.info_description_channel);
        NotificationChannel info_channel = new NotificationChannel("info_id", info_name, NotificationManager.IMPORTANCE_DEFAULT);
        info_channel.setDescription(info_description);

        // Minimum importance channel for the foreground service
        CharSequence fgs_name = res.getString(R.string.foreground_service_name_channel);
        String fgs_description = res.getString(R.string.foreground_service_channel);
        NotificationChannel fgs_channel = new NotificationChannel("low_risk_id", fgs_name, NotificationManager.IMPORTANCE_MIN);
        fgs_channel.setDescription(fgs_description);
        // Whether the foreground-service channel may badge the launcher icon is a per-build
        // resource value.
        boolean supportBadge = res.getBoolean(R.bool.support_launch_icon_badge_for_foreground_service);
        fgs_channel.setShowBadge(supportBadge);

        // The controller receives the manager and resources to set up a channel under its own id,
        // before the four channels below are registered.
        vendorChannel.notify(manager, res, "vendor_dedicate_channel_id");

        manager.createNotificationChannel(user_data_channel);
        manager.createNotificationChannel(risk_channel);
        manager.createNotificationChannel(fgs_channel);
        manager.createNotificationChannel(info_channel);
    }

    /**
     * Returns null when context is null, after logging the problem; callers in this class use the
     * result directly, so a non-null context is their precondition. CLEAR_TOP brings an existing
     * MainActivity to the top by clearing activities above it instead of stacking another.
     */
    public static Intent createMainActivityIntent(Context context) {
        Intent notificationIntent = null;
        if (context != null) {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            AppHelper.logNonFatal("Can't create main activity notification - context is null");
            FileLogger.error("Can't create main activity notification - context is null");
        }
        return notificationIntent;
    }

    /**
     * Decodes a drawable resource and scales it to a 64dp square bitmap
     */
    public static Bitmap decodeScaledBitmap(int rawResource, Context context) {
        Bitmap rawIcon = BitmapFactory.decodeResource(context.getResources(), rawResource);
        // The 64 dp size is converted once and used for both width and height, so a non-square
        // drawable is stretched to a square; the final true turns on filtering while scaling.
        int px = AppHelper.dpToPx(64);
        return Bitmap.createScaledBitmap(rawIcon, px, px, true);
    }

    /**
     * Builders that already set their own content intent say so through the boolean extra
     * HAS_CONTENT_INTENT; without it postNotification attaches the default one.
     */
    private boolean hasContentIntent(NotificationCompat.Builder builder) {
        return builder.getExtras() != null && builder.getExtras().getBoolean("HAS_CONTENT_INTENT", false);
    }

    /**
     * Every allowed app reuses the stored notification id, so each call replaces the previous
     * notice, and a stored counter picks the wording. First call (no stored id): a random id and
     * count 1. Later calls: the stored id and count = stored count + 1, e.g. a stored count of 2
     * gives 3 and the "many apps" text.
     */
    private void showAppSafeNotification(String packageName) {
        int newId;
        int count;

        if (settings.isNotificationsEnabled()) {
            SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 0);
            int notificationId = prefs.getInt("APP_NOTIFICATION_ID", -1);

            // -1 means no id has been stored yet, for example on first use or after the
            // preferences were cleared.
            if (notificationId == -1) {
                newId = new Random().nextInt();
                count = 1;
            } else {
                // If an id is stored but the count is missing, the default 1 makes this call count
                // 2.
                count = prefs.getInt("APP_NOTIFICATION_COUNT", 1) + 1;
                newId= notificationId;
            }

            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "risk_id");

            String contentTitle = this.context.getResources().getString(R.string.long_app_name);
            String contentText;

            Intent appsFragment = new Intent(this.context, MainActivity.class);
            appsFragment.setAction(AppHelper.appsAction);
            // Count 1 names only this package; count 2 also names the previous one, or falls back
            // to a one-name text when that name is missing or empty; 3 and above show only the
            // number.
            if (count == 1) {
                contentText = String.format(this.context.getResources().getString(R.string.notification_one_app_safe), packageName);
            }
            else if(count == 2) {
                String lastAppName = prefs.getString("APP_NOTIFICATION_LAST_APP_NAME", null);
                if (lastAppName == null || lastAppName.isEmpty()) {
                    contentText = this.context.getString(R.string.notification_two_apps_safe_no_name, packageName);
                } else {
                    contentText = this.context.getString(R.string.notification_two_apps_safe, packageName, lastAppName);
                }
            }
            else {
                contentText = this.context.getString(R.string.notification_many_apps_safe, String.valueOf(count));
            }

            appsFragment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intent = new Intent(this.context, NotificationDeletedReceiver.class);
            // Fixed request code 2020 with FLAG_CANCEL_CURRENT, so each post replaces the earlier
            // delete PendingIntent.
            final PendingIntent cancel = PendingIntent.getBroadcast(this.context, 2020, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Using the notification id as request code separates this PendingIntent from the
            // other MainActivity ones here; CANCEL_CURRENT discards the one made for the same id
            // on the previous call.
            final PendingIntent openAppPage = PendingIntent.getActivity(this.context, newId, appsFragment, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentTitle(contentTitle).setContentText(contentText)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(true)
                    .setContentIntent(openAppPage)
                    .setDeleteIntent(cancel);

            builder.setColor(this.context.getResources().getColor(R.color.notification_color));

            Intent moreDetailsIntent = new Intent(this.context, MainActivity.class);
            // The "more details" action opens MainActivity without the apps action, under its own
            // request code 20.
            PendingIntent moreDetailsPendingIntent = PendingIntent.getActivity(this.context, 20, moreDetailsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(new NotificationCompat.Action(R.mipmap.more_details_icon, this.context.getResources().getString(R.string.more_details), moreDetailsPendingIntent));
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Zero defaults requests no default sound, vibration or lights for this notice.
            notification.defaults = 0;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("APP_NOTIFICATION_ID", newId);
            editor.putInt("APP_NOTIFICATION_COUNT", count);
            editor.putString("APP_NOTIFICATION_LAST_APP_NAME", packageName);
            // commit writes synchronously, so when showAppSafeNotifications loops, the next call
            // already reads the updated id, count and name.
            editor.commit();

            final int id = newId;
            // Posting runs on one shared worker thread in call order, so notify happens after this
            // method returns and the newest notice is posted last.
            APP_SAFE_NOTIFY_EXECUTOR.execute(() -> notificationManager.notify(id, notification));
        } else {
            FileLogger.info("Disable Notifications");
        }
    }

    /**
     * Shown when notifications are on; threat level 3 is shown even with them off.
     */
    private boolean shouldShowNotification(AppNotification notification) {
        return settings.isNotificationsEnabled() || notification.getThreatLevel() == 3;
    }

    /**
     * Foreground-service notice on the minimum-importance channel. The tap and "more details"
     * share one PendingIntent (request code 7) opening MainActivity with FROM_NOTIFICATION; the
     * "hide" action (request code 8) opens it with hide_foreground_service_dialog set and is added
     * only on API 26+, where the low_risk_id channel exists to be silenced.
     */
    public Notification buildForegroundNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "low_risk_id");
        Intent intent = NotificationHelper.createMainActivityIntent(context);
        intent.putExtra("FROM_NOTIFICATION", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Resources res = context.getResources();
        String text = res.getString(R.string.foreground_service_notification_text);
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(res.getString(R.string.foreground_service_notification_title))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setColor(context.getResources().getColor(R.color.notification_color));
        String moreDetails = context.getResources().getString(R.string.more_details);
        builder.addAction(new NotificationCompat.Action(R.mipmap.more_details_icon, moreDetails, pendingIntent));

        Intent hideDialog = NotificationHelper.createMainActivityIntent(context);
        hideDialog.putExtra("hide_foreground_service_dialog", true);
        // CANCEL_CURRENT rebuilds this PendingIntent on every call, so the extra set above is the
        // one delivered.
        PendingIntent hideDialogPendingIntent = PendingIntent.getActivity(context, 8, hideDialog, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Action hideAction = new NotificationCompat.Action(0, res.getString(R.string.hide), hideDialogPendingIntent);
            builder.addAction(hideAction);
        }
        return builder.build();
    }

    /**
     * Cancels only the fixed ids 2 and 3; whatever is posted under those ids is removed.
     */
    public void removeNetworkNotifications() {
        cancelNotification(2);
        cancelNotification(3);
        FileLogger.info("No network - all network notifications are removed");
    }

    /**
     * State 0 is logged and ignored; otherwise an inactive license cancels all of the
     * notification's ids whatever the state, state 2 builds and posts when allowed, state 3
     * cancels, and other states do nothing. Returns null on every path.
     */
    public Void handleAction(AppNotification notification) {
        if (notification.getState() == 0) {
            FileLogger.warn("Notification action is unknown");
            return null;
        }
        // Because this check follows the state-0 check, an unknown state cancels nothing even for
        // an unlicensed user.
        if (!userSession.isLicenseActive()) {
            FileLogger.info("Remove all notifications - user is not registered");
            cancelNotifications(notification.getNotificationIds());
            return null;
        }
        if (notification.getState() == 2) {
            // When notifications are off, a state-2 notice is dropped silently unless its threat
            // level is 3.
            if (shouldShowNotification(notification)) {
                AppNotification.BuiltNotification builtNotification = notification.buildNotification(context, vendorChannel);
                if (builtNotification != null) {
                    postActionNotification(builtNotification, notification.getNotificationId());
                }
                else {
                    FileLogger.error("Notification builder is null");
                }
            }
        } else if (notification.getState() == 3) {
            cancelNotifications(notification.getNotificationIds());
        }
        return null;
    }

    /**
     * Packages are handled in list order; with notifications on and nothing stored, three packages
     * give counts 1, 2 and 3, and only the last, "many apps" notice stays visible because all
     * share one id.
     */
    public void showAppSafeNotifications(List<String> allowedPackages) {
        for (String allowedApp : allowedPackages) {
            showAppSafeNotification(allowedApp);
        }
    }

    /**
     * remove all notifications from notification Tray
     */
    public void removeAllNotifications() {
        FileLogger.info("remove all notifications");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, whatever its id.
        notificationManager.cancelAll();
    }

    /**
     * Cancels ids 0 through 3098 one at a time, then the stored app-safe id, which is random and
     * can lie outside that range; -1 means none was stored.
     */
    public void cancelAllNotificationIds() {
        for (int i = 0; i < 3099; i++) {
            cancelNotification(i);
        }
        cancelNotification(3);
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 0);
        int appNotificationId = prefs.getInt("APP_NOTIFICATION_ID", -1);
        if (appNotificationId != -1) {
            cancelNotification(appNotificationId);
        }
    }

    public void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id with nothing posted has no effect.
        manager.cancel(id);
    }

    public void cancelNotifications(int[] ids) {
        for (int id : ids) {
            cancelNotification(id);
        }
    }

    /**
     * Completes and posts a builder. On API 26+ a null or empty channelId falls back to "risk_id",
     * and FLAG_ONGOING_EVENT in flags makes updates alert only once; before 26 that flag instead
     * raises priority to PRIORITY_MAX. flags is OR-ed into the built notification, and posting
     * with an id already shown replaces it.
     */
    void postNotification(NotificationCompat.Builder builder, int notificationId, String channelId, int flags) {
        if (!hasContentIntent(builder)) {
            attachContentIntent(builder);
        }

        // This color overrides any color the builder already had.
        builder.setColor(context.getResources().getColor(R.color.notification_color));
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean defaultChannelId = TextUtils.isEmpty(channelId);
            if (defaultChannelId) {
                builder.setChannelId("risk_id");
            }
            else {
                builder.setChannelId(channelId);
            }
            if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                builder.setOnlyAlertOnce(true);
            }
            notification = builder.build();
        } else {
            notification = builder.build();
            if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                notification.priority = Notification.PRIORITY_MAX;
            }
        }
        notification.flags |= flags;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, notification);
    }

    void postActionNotification(AppNotification.BuiltNotification builtNotification, int notificationId) {
        // The built notification's priority value is passed as the flags argument, so
        // postNotification treats it as Notification flag bits.
        postNotification(builtNotification.getBuilder(), notificationId ,builtNotification.getChannelId(),  builtNotification.getPriority());
    }
}
