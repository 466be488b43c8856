/*
 * Posts, cancels and schedules the app's status notifications on Android. init must run before
 * getInstance is used: it stores one instance holding the application context and, on API 26 and
 * later, creates the channels that builders name by id. BaseNotification actions reach
 * handleNotificationAction, which checks registration and account state before posting through
 * postNotification or cancelling ids. showAppNotification folds successive per-app alerts into one
 * notification whose id, count and last app name live in shared preferences. NotificationScheduler
 * packs builder data into an alarm intent so SchedulerReceiver can rebuild and post it later, and
 * RepeatingAlarmReceiver turns repeating alarms into registration handling.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.q.AccountHelper;
import com.velrino.zonealarm.mobilesecurity.q.DeviceInfo;
import com.velrino.zonealarm.mobilesecurity.v.NotificationListener;
import com.velrino.zonealarm.mobilesecurity.x.PreferenceKeys;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.telekom.protectmobile.R;

import java.io.Serializable;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide holder reached through getInstance; every static receiver and scheduler below calls
 * getInstance, so they depend on init having run in the same process.
 */
public class ZaNotificationManager {

    /**
     * Stays null until init runs, and init replaces it on every call.
     */
    private static ZaNotificationManager instance;

    /**
     * One worker thread shared by all app notifications, so their notify calls run one at a time
     * in submission order.
     */
    private static final ExecutorService APP_NOTIFY_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Always the application context, because init passes getApplicationContext here.
     */
    private final Context context;

    private final AccountHelper appState;

    private ZaNotificationManager(Context context) {
        this.context = context;
        this.appState = AccountHelper.getInstance();
    }

    /**
     * Called only from init on API 26 and later, where NotificationChannel exists. The ids used
     * here ("threat_channel_id", "risk_id", "info_id", "low_risk_id") must match the strings used
     * when building notifications, or posts on those devices go to a channel that does not exist.
     */
    private static void createChannels(Context context) {
        Resources resources = context.getResources();

        // Create channels
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        NotificationChannel threatsChannel = new NotificationChannel("threat_channel_id",
                resources.getString(R.string.threat_name_channel), NotificationManager.IMPORTANCE_HIGH);
        threatsChannel.setDescription(resources.getString(R.string.threat_description_channel));

        NotificationChannel risksChannel = new NotificationChannel("risk_id",
                resources.getString(R.string.risk_name_channel), NotificationManager.IMPORTANCE_DEFAULT);
        risksChannel.setDescription(resources.getString(R.string.risk_description_channel));

        NotificationChannel infoChannel = new NotificationChannel("info_id",
                resources.getString(R.string.info_name_channel), NotificationManager.IMPORTANCE_DEFAULT);
        infoChannel.setDescription(resources.getString(R.string.info_description_channel));


        // Add the ongoing foreground service notification to a specific channel
        // Our icon does not need to be shown
        NotificationChannel foregroundServiceChannel = new NotificationChannel("low_risk_id",
                resources.getString(R.string.foreground_service_name_channel), NotificationManager.IMPORTANCE_MIN);
        foregroundServiceChannel.setDescription(resources.getString(R.string.foreground_service_channel));
        // Badge visibility is taken from resources
        foregroundServiceChannel.setShowBadge(resources.getBoolean(R.bool.support_launch_icon_badge_for_foreground_service));


        // create vendor dedicated channels
        AccountHelper.getInstance().getVendorHelper().createVendorChannel(notificationManager,resources, "vendor_dedicate_channel_id");

        // Creating a channel whose id already exists updates its name and description but keeps
        // the user's importance setting, so calling init again is harmless.
        notificationManager.createNotificationChannel(threatsChannel);
        notificationManager.createNotificationChannel(risksChannel);
        notificationManager.createNotificationChannel(foregroundServiceChannel);
        notificationManager.createNotificationChannel(infoChannel);
    }

    /**
     * Builds the ongoing notification on the "low_risk_id" channel. Both pending intents target
     * MainActivity and differ only in extras, which PendingIntent matching ignores, so the
     * distinct request codes 7 and 8 keep them from overwriting each other.
     */
    public static Notification buildForegroundNotification(Context context) {
        Notification notification;

        NotificationCompat.Builder currentBuilder = new NotificationCompat.Builder(context, "low_risk_id");

        Intent resultIntent = createMainActivityIntent(context);
        // MainActivity can read this extra to tell a launch from the notification apart from a
        // normal one.
        resultIntent.putExtra("FROM_NOTIFICATION", true);

        // FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 7 and replaces
        // its extras with the ones set above.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        7,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Resources resources = context.getResources();

        String notificationMessage = resources.getString(R.string.foreground_service_notification_text);

        currentBuilder.x(R.drawable.notification_icon);

        // Title
        String notificationTitle = resources.getString(R.string.foreground_service_notification_title);
        currentBuilder.l(notificationTitle);

        currentBuilder.k(notificationMessage);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.g(notificationMessage);

        currentBuilder.setStyle(style);

        currentBuilder.j(resultPendingIntent);

        currentBuilder.i(context.getResources().getColor(R.color.notification_color));

        // The detail action opens the same screen as tapping the notification body.
        if (Build.VERSION.SDK_INT >= 20) {
            String moreDetailsString = context.getResources().getString(R.string.more_details);
            currentBuilder.b(new NotificationCompat.Action(R.mipmap.more_details_icon, moreDetailsString, resultPendingIntent));
        }

        BaseNotification.NotificationBuilderInfo.applyTo(currentBuilder, context);

        Intent intent = createMainActivityIntent(context);
        intent.putExtra("hide_foreground_service_dialog", true);

        // FLAG_CANCEL_CURRENT invalidates any earlier pending intent with request code 8 before
        // creating a new one, so older copies of this notification stop firing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                8,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The hide action is only added on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentBuilder.b(new NotificationCompat.Action(0, resources.getString(R.string.hide), pendingIntent));
        }
        notification = currentBuilder.c();

        return notification;
    }

    /**
     * Returns null when context is null, after logging it twice. Every caller in this class calls
     * putExtra on the result right away, so they need a non-null context.
     */
    public static Intent createMainActivityIntent(Context context) {
        Intent result = null;
        if (context != null) {
            result = new Intent(context, MainActivity.class);

            // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
            // removed and receives the intent.
            result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            AccountHelper.logWarning("Can't create main activity notification - context is null");
            AppLogger.error("Can't create main activity notification - context is null");
        }

        return result;
    }

    /**
     * Returns null until init has run.
     */
    public static ZaNotificationManager getInstance() {
        return instance;
    }

    /**
     * Merges app alerts into one notification. Example: with no stored id, app "A" gets a random
     * id and count 1, so the one-app text is used. The next app "B" reuses that id with count 2
     * and the two-app text naming "B" and the stored "A". A third app gets count 3 and the
     * many-apps text with "3". Because the id stays the same, each post replaces the one before
     * it. Non-premium accounts return before preferences are read or written.
     */
    private void showAppNotification(String appName) {
        if (!appState.isPremium()) {
            AppLogger.info("Disable Notifications");
            return;
        }

        int id;
        int count;

        SharedPreferences preferences = context.getSharedPreferences(PreferenceKeys.FILE_NAME, Context.MODE_PRIVATE);
        id = preferences.getInt("APP_NOTIFICATION_ID", -1);
        // -1 means no merged notification is active;
        // NotificationDeletedReceiver.resetNotificationId writes it back to start a new group.
        if (id == -1) {
            id = (new Random()).nextInt();
            count = 1;
        } else {
            count = preferences.getInt("APP_NOTIFICATION_COUNT", 1) + 1;
        }

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context, "risk_id");

        // Title
        String title = context.getResources().getString(R.string.long_app_name);

        // Body
        String app = appName;
        Intent appIntent = new Intent(context, MainActivity.class);
        appIntent.setAction(AccountHelper.ACTION_OPEN_APP);

        String message;
        if (count == 1) {
            message = String.format(context.getResources().getString(R.string.notification_one_app_safe), app);
        } else if (count == 2) {
            // The stored name is the app from the previous call; with no stored name, the text
            // without a name is used.
            String name = preferences.getString("APP_NOTIFICATION_LAST_APP_NAME", null);
            if (name == null || name.isEmpty()) {
                message = String.format(context.getResources().getString(R.string.notification_two_apps_safe_no_name), app);
            } else {
                message = String.format(context
                        .getResources().getString(R.string.notification_two_apps_safe), app, name);
            }
        } else {
            message = String.format(context
                    .getResources().getString(R.string.notification_many_apps_safe), String.valueOf(count));
        }


        // NEW_TASK is set because this intent is started through a pending intent from outside any
        // activity.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent deletedIntent = new Intent(context, NotificationDeletedReceiver.class);
        // This broadcast carries no extra, so NotificationDeletedReceiver.onReceive takes its
        // reset path. The fixed request code 2020 with FLAG_CANCEL_CURRENT leaves only the newest
        // one valid.
        PendingIntent delete = PendingIntent.getBroadcast(context, 2020, deletedIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The notification id is also the request code, so this tap intent belongs to the current
        // group.
        PendingIntent activateIntent = PendingIntent.getActivity(context, id, appIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Apply builder properties
        builder.l(title);
        builder.k(message);


        builder.x(R.drawable.notification_icon);



        builder.g(true);

        builder.j(activateIntent);
        builder.n(delete);
        builder.i(context.getResources().getColor(R.color.notification_color));

        // The 64dp large icon is only attached below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setLargeIcon(loadScaledIcon(R.drawable.welcome));
        }

        //add more details action option
        Intent resultIntent = new Intent(context, MainActivity.class);
        int requestId = 20;
        // Request code 20 keeps this pending intent apart from activateIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.b(new NotificationCompat.Action(R.mipmap.more_details_icon,
                context.getResources().getString(R.string.more_details), resultPendingIntent));

        // The shared builder settings are applied only for registered devices.
        if (DeviceInfo.getInstance().isRegistered()) {
            BaseNotification.NotificationBuilderInfo.applyTo(builder, context);
        }


        final Notification notification = builder.c();

        // Auto-cancel removes the notification when it is tapped; defaults 0 turns off the default
        // sound, vibration and lights.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = 0;

        // commit writes synchronously, so the next call reads the new id, count and name even
        // though the notify happens later on the executor.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("APP_NOTIFICATION_ID", id);
        editor.putInt("APP_NOTIFICATION_COUNT", count);
        editor.putString("APP_NOTIFICATION_LAST_APP_NAME", appName);
        editor.commit();

        final int notificationId = id;

        // Used only as a Runnable for the executor; it is never put on a Timer.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                manager.notify(notificationId, notification);
            }
        };

        // The notify runs on one shared worker thread in submission order, not on the calling thread.
        APP_NOTIFY_EXECUTOR.execute(timerTask);
    }

    /**
     * The instance keeps the application context, so passing an activity here does not tie the
     * singleton to that activity.
     */
    public static void init(Context context) {
        instance = new ZaNotificationManager(context.getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannels(context);
    }

    /**
     * Premium or trial accounts see every notification; others see only notifications whose type
     * is 3.
     */
    private boolean shouldShowNotification(BaseNotification notification) {
        boolean result = false;

        if (appState.isPremium()
                || appState.isTrial()
                || notification.getType() == 3)
            result = true;

        return result;
    }

    /**
     * The size passes through appState.dpToPx, so the pixel size depends on screen density.
     */
    Bitmap loadScaledIcon(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        int iconSize = appState.dpToPx(64);
        bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
        return bitmap;
    }

    /**
     * Cancels the notifications with ids 2 and 3.
     */
    public void onNoNetwork() {
        cancelNotification(2);
        cancelNotification(3);
        AppLogger.info("No network - all network notifications are removed");
    }

    /**
     * The checks run in this order. Action 0 only logs. Any other action on an unregistered device
     * cancels all of the notification's ids. Otherwise action 2 posts, subject to
     * shouldShowNotification, and action 3 cancels. Any other value does nothing. Always returns
     * null.
     */
    public Void handleNotificationAction(BaseNotification notification) {
        int action = notification.getAction();

        if (action == 0) {
            AppLogger.warning("Notification action is unknown");
        } else if (!DeviceInfo.getInstance().isRegistered()) {
            AppLogger.info("Remove all notifications - user is not registered");
            cancelNotifications(notification.getNotificationIds());
        } else if (action == 2) {
            if (shouldShowNotification(notification)) {
                // getBuilderInfo can return null, in which case nothing is posted.
                BaseNotification.NotificationBuilderInfo builderInfo = notification.getBuilderInfo(context);
                if (builderInfo != null)
                    postNotificationFromBuilder(builderInfo, notification.getNotificationId());
                else
                    AppLogger.error("Notification builder is null");
            }
        } else if (action == 3) {
            cancelNotifications(notification.getNotificationIds());
        }

        return null;
    }

    /**
     * Each app goes through the merge logic in turn. On a fresh state, a list of three apps posts
     * three updates of the same id, and the last one shows the count-3 text.
     */
    public void showAppNotifications(List<String> appsList) {
        for (String app : appsList) {
            showAppNotification(app);
        }
    }

    /**
     * cancelAll removes every notification this app has posted, on any channel.
     */
    public void removeAllNotifications() {
        AppLogger.info("remove all notifications");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Cancels ids 0 to 3098, then id 3, then the stored app-notification id, which is random and
     * may lie outside that range. The stored id and count are left in place, so the next
     * showAppNotification keeps counting on top of them.
     */
    public void clearAllNotifications() {
        for (int id = 0; id < 3099; id++) {
            cancelNotification(id);
        }

        int trustedNetId = 3;

        cancelNotification(trustedNetId);

        SharedPreferences preferences = context.getSharedPreferences(PreferenceKeys.FILE_NAME, Context.MODE_PRIVATE);
        int id;
        id = preferences.getInt("APP_NOTIFICATION_ID", -1);
        if (id != -1) {
            cancelNotification(id);
        }
    }

    public void cancelNotification(int id){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public void cancelNotifications(int[] ids) {
        for(int id : ids) {
            cancelNotification(id);
        }
    }

    /**
     * Every notification posted here opens MainActivity with FROM_NOTIFICATION through request
     * code 0. With FLAG_UPDATE_CURRENT, all of them share one pending intent. An empty channel id
     * falls back to "risk_id". The flags are ORed into the built notification, so the caller's
     * bits are added to whatever the builder set. Example: FLAG_ONGOING_EVENT below API 26 also
     * raises priority to PRIORITY_MAX; on API 26 and later it goes to the builder instead.
     */
    void postNotification(NotificationCompat.Builder builder, int id, String channelID, int flags) {
        Intent resultIntent = createMainActivityIntent(context);
        resultIntent.putExtra("FROM_NOTIFICATION", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.j(pendingIntent);

        builder.i(context.getResources().getColor(R.color.notification_color));

        Notification notification;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Failure to decode or scale the icon is logged and reported, and the notification is
            // still posted without it.
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);

                int iconSize = appState.dpToPx(48);
                bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);

                builder.setLargeIcon(bitmap);
            } catch (Exception e) {
                AppLogger.logException("Failed to create large notification icon", e);
                AccountHelper.reportException(new Exception("Failed to create large notification icon", e));
            }
        }

        // The channel id only has an effect on API 26 and later, where channels exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(channelID))
                builder.h("risk_id");
            else {
                builder.h(channelID);
            }

            if((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                builder.u(true);

            notification = builder.c();
        } else {
            notification = builder.c();

            if((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                notification.priority = Notification.PRIORITY_MAX;
        }
        notification.flags |= flags;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    /**
     * Unpacks the builder, channel and flags from BaseNotification's builder info.
     */
    void postNotificationFromBuilder(BaseNotification.NotificationBuilderInfo builderInfo, int id) {
        postNotification(builderInfo.getBuilder(), id, builderInfo.getChannelId(), builderInfo.getFlags());
    }

    /**
     * Receives repeating alarm broadcasts; the only handled type is 3, and only when the device is
     * registered.
     */
    public static class RepeatingAlarmReceiver extends BroadcastReceiver {

        /**
         * The alarm is found by rebuilding a PendingIntent with the same component and request
         * code (alarmCode) it was scheduled with. FLAG_CANCEL_CURRENT also invalidates that
         * PendingIntent, and the notification with the given id is then removed.
         */
        public static void cancelRepeatingAlarm(Context context, int alarmCode, int notificationId) {
            Intent intent = new Intent(context, RepeatingAlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            ZaNotificationManager.getInstance().cancelNotification(notificationId);
        }

        public static void handleUnregisteredAlarms(Context context) {
            AppLogger.info("User isn't registered - handling repeating alarms");
            InstallNotifier.scheduleRegistration(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!DeviceInfo.getInstance().isRegistered()) {
                handleUnregisteredAlarms(context);
            } else if (intent != null) {
                // A missing extra reads as -1, which matches no handled type, so the broadcast is
                // ignored.
                int repeatingAlarmType = intent.getIntExtra("repeating_alarm_type", -1);

                if (repeatingAlarmType == 3) {
                    // The action goes through handleNotificationAction first, and then
                    // InstallNotifier processes the same intent.
                    BaseNotification action = new RegistrationAlarmAction();
                    ZaNotificationManager.getInstance().handleNotificationAction(action);

                    InstallNotifier.handleAlarmIntent(intent);
                }
            }
        }
    }

    /**
     * Schedules one-shot notifications through AlarmManager, and each instance carries the data
     * for one notification.
     */
    public static class NotificationScheduler {
        private static final String TAG = "NotificationScheduler";

        /**
         * Static, so all schedulers in the process serialize the read-increment-write of the
         * shared id counter.
         */
        private final static Object LOCK = new Object();

        private final ScheduledNotificationData builderData;

        /**
         * Rejects null data, so builderData is never null afterwards.
         */
        public NotificationScheduler(ScheduledNotificationData data)  throws Exception{
            if (data == null) {
                throw new Exception("notification builder is null");
            }

            this.builderData = data;
        }

        public static void cancelScheduled(Context context, int notificationId) {
            cancelAlarmIntent(context, new Intent(context, SchedulerReceiver.class), notificationId);
        }

        /**
         * The class is forced to SchedulerReceiver and the request code is the notification id,
         * matching scheduleNotificationIntent, so the PendingIntent found is the scheduled one;
         * extras play no part in the match.
         */
        public static void cancelAlarmIntent(Context context, Intent intent, int notificationId) {
            intent.setClass(context, SchedulerReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            ZaNotificationManager.getInstance().cancelNotification(notificationId);
        }

        public int scheduleNotification(Context context, int alarmType, long delayMillis, NotificationListener listener) {
            return scheduleNotificationIntent(context, new Intent(context, SchedulerReceiver.class), alarmType, delayMillis, listener);
        }

        /**
         * The returned id serves as both the alarm's request code and the notification id, so
         * passing it to cancelScheduled removes both. Example: with no stored counter and no fixed
         * id, the result is 1073741823 and 1073741824 is stored for the next call.
         */
        public int scheduleNotificationIntent(Context context, Intent intent, int alarmType, long delayMillis, NotificationListener listener) {
            intent.setClass(context, SchedulerReceiver.class);

            // The listener must be Serializable to travel in the bundle; SchedulerReceiver reads
            // it back under the same key.
            Bundle data = builderData.toBundle();
            if (listener != null)
                data.putSerializable("listener", listener);

            intent.putExtra("notification_builder", data);

            int id;
            if (builderData.hasFixedId()) {
                id = builderData.getFixedId();
            } else {
                synchronized (LOCK) {
                    SharedPreferences preferences = context.getSharedPreferences(PreferenceKeys.FILE_NAME, Context.MODE_PRIVATE);

                    String idKey = PreferenceKeys.REGULAR_NOTIFICATION_ID;
                    int defaultId = 1073741823;
                    id = preferences.getInt(idKey, defaultId);

                    preferences.edit().putInt(idKey, id + 1).commit();
                }
            }

            intent.putExtra("regular_notification_id", id);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long triggerAt;
            // RTC types count from wall-clock time; the elapsed types count from boot time.
            // Example: ELAPSED_REALTIME with a delay of 60000 fires 60 seconds after the current
            // elapsedRealtime value.
            if (alarmType == AlarmManager.RTC_WAKEUP || alarmType == AlarmManager.RTC)
                triggerAt = System.currentTimeMillis() + delayMillis;
            else
                triggerAt = SystemClock.elapsedRealtime() + delayMillis;

            // set is inexact on API 19 and later, so delivery may come later than triggerAt.
            alarmManager.set(alarmType, triggerAt, pendingIntent);

            return id;
        }

        /**
         * Rebuilds and posts a scheduled notification. It stops with a log entry if the data is
         * missing or invalid, or if the id extra is absent.
         */
        public static class SchedulerReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle data = intent.getBundleExtra("notification_builder");

                ScheduledNotificationData notificationData = ScheduledNotificationData.fromBundle(data);
                if (notificationData == null) {
                    AppLogger.error(TAG + ".SchedulerReceiver, onReceive: notificationBuilder is null");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("schedule notification builder is null"));
                    return;
                }

                if (!notificationData.isValid()) {
                    AppLogger.error(TAG + ".SchedulerReceiver, onReceive: not receive essential data (title or text or icon) for notification");
                    return;
                }

                int id = intent.getIntExtra("regular_notification_id", -1);
                if (id == -1) {
                    AppLogger.error(TAG + ".SchedulerReceiver, onReceive: Intent doesn't hold notification id");
                    return;
                }

                // Built without a channel; postNotification assigns "info_id" on API 26 and later.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                // setup notification properties
                // basic
                builder.l(notificationData.getTitle());
                builder.k(notificationData.getText());
                builder.x(notificationData.getSmallIcon());

                String bigText = notificationData.getBigText();
                if (bigText != null) {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.g(bigText);
                    builder.setStyle(bigTextStyle);
                }

                // optional action
                ScheduledNotificationData.Action action = notificationData.getAction();
                if (action != null) {
                    builder.a(action.getIcon(), action.getTitle(), action.getIntent());
                }

                // priority
                Integer priority = notificationData.getPriority();
                // A missing priority becomes 0, the default priority. It is set on the builder, and
                // no flags are passed to postNotification.
                if (priority == null)
                    priority = 0;
                builder.setPriority(priority);

                ZaNotificationManager.getInstance().postNotification(builder, id, "info_id", 0);

                // The listener runs only after the post call returns; the instanceof test also
                // excludes null.
                Serializable listenerObject = data.getSerializable("listener");
                if (listenerObject != null && listenerObject instanceof NotificationListener) {
                    NotificationListener listener = (NotificationListener) listenerObject;
                    listener.onNotificationShown(context);
                }
            }
        }
    }

    /**
     * Handles delete broadcasts. An extra of "6" marks a slot in a digit string; anything else
     * resets the merged app-notification id.
     */
    public static class NotificationDeletedReceiver extends BroadcastReceiver {

        /**
         * The stored value is one character per slot, where slot index = id minus 1000. Example:
         * id 1003 sets index 3 to '0', so "1111111111" becomes "1110111111". A missing id extra
         * defaults to 1000, which clears index 0, and a missing string defaults to ten '0'
         * characters.
         */
        private void markNotificationDeleted(Context context, Intent intent) {
            int runningId = intent.getIntExtra("notification_id", 1000);

            SharedPreferences preferences = context.getSharedPreferences(PreferenceKeys.FILE_NAME, Context.MODE_PRIVATE);

            String key = "notification_id";
            String v = preferences.getString(key, "0000000000");
            StringBuilder result = new StringBuilder(v);
            char[] chars = result.toString().toCharArray();
            chars[runningId - 1000] = '0';
            result = new StringBuilder(String.copyValueOf(chars));
            preferences.edit().putString("notification_id", result.toString()).commit();

            AppLogger.info("delete notification (id) = " + runningId);
        }

        /**
         * Writing -1 makes the next showAppNotification start a new group with a fresh random id
         * and count 1.
         */
        public static void resetNotificationId(Context context) {
            SharedPreferences preferences = context.getSharedPreferences(PreferenceKeys.FILE_NAME, Context.MODE_PRIVATE);
            preferences.edit().putInt("APP_NOTIFICATION_ID", -1).commit();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.info("NotificationDeletedReceiver - onReceive");

            // A null intent, or any extra other than "6", takes the reset path.
            if(intent != null && "6".equals(intent.getStringExtra("notification_deletion_intent_extra"))){
                markNotificationDeleted(context, intent);
            } else {
                resetNotificationId(context);
            }
        }
    }
}
