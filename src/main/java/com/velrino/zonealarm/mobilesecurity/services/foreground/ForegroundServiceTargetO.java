/*
 * Runs the app's foreground service and a retry loop that keeps asking it to start. requestStart
 * builds the notification, sends a start intent to the service and sets a one-shot alarm. When the
 * alarm fires, RetryReceiver calls requestStart again unless the static running flag is set, for
 * up to three retries counted in SharedPreferences. The service sets the flag in
 * startForegroundMode, clears it on stop or destroy, and onDestroy resets the retry count.
 * requestStop sends a stop intent that onStartCommand routes to stopForegroundMode.
 */
package com.velrino.zonealarm.mobilesecurity.services.foreground;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import app.callback.ActivationController;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.threat3.SdkService;

import alerts.ForegroundStateHolder;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.receivers.ConnectivityChangedReceiver;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Foreground service that keeps the app running; an alarm retries starting it if it doesn't come up.
 */
public class ForegroundServiceTargetO extends Service {
    SdkService serviceState;
    ActivationController settings;
    SharedPreferences preferences;
    NotificationHelper zaNotificationManager;
    /**
     * Process-wide flag that becomes true only once startForegroundMode has run. requestStart,
     * requestStop and RetryReceiver all read it to decide whether to act.
     */
    private static boolean running = false;
    /**
     * Built in the static start path before the service instance exists. startForegroundMode
     * rebuilds it only when it is null, as after a sticky restart in a new process where statics
     * start empty.
     */
    private static Notification notification;
    /**
     * Delay before the retry alarm fires: 1000 * 10 = 10,000 ms, so attempts are ten seconds
     * apart.
     */
    private static long retryDelayMillis = 1000 * 10;
    /**
     * Shared static receiver that is created on demand when the service starts and set back to
     * null when it stops.
     */
    public static ConnectivityChangedReceiver connectivityReceiver;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Returns early on a null context or a service that is already running. The foreground check
     * only changes the log message; both branches go on to start.
     */
    static void requestStart(Context context, NotificationHelper zaNotificationManager) {
        if (context == null) {
            FileLogger.error("Failed to start foreground service - context is null");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to start foreground service - context is null"));
            return;
        }

        if (isRunning()) {
            FileLogger.info("Foreground service is running (no need to start it again)");
            return;
        }

        if (ForegroundStateHolder.isForeground()) {
            FileLogger.info("Start foreground service");
        } else {
            FileLogger.info("Trying to start foreground service from the background");
        }
        startForegroundWithRetryAlarm(context, zaNotificationManager);
    }

    public static class RetryReceiver extends BroadcastReceiver {

        /**
         * The outer service's onDestroy also writes this key, which Java allows because the
         * receiver is nested.
         */
        private static final String RETRY_SHARED_PREF_KEY = "com.velrino.zonealarm.mobilesecurity.services.target26.ForegroundServiceTargetO.RetryReceiver.sp_number_of_retries";
        SharedPreferences preferences;
        NotificationHelper zaNotificationManager;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (context == null) {
                FileLogger.warn("ForegroundServiceTargetO - context is null");
                return;
            }

            ((ZaApplication) context.getApplicationContext()).getZaComponent().injectForegroundRetryReceiver(this);

            // Number of start attempts made so far (default - 1)
            int retryNumber = preferences.getInt(RETRY_SHARED_PREF_KEY, 1);


            // A running service ends the chain: requestStart is not called, so no new alarm is
            // set.
            if (ForegroundServiceTargetO.isRunning()) {
                FileLogger.info("Foreground service is alive - stop retry starting the service");
                return;
            }

            // Stored values 1, 2 and 3 each allow one retry and are saved incremented. At 4 the
            // chain stops and the counter goes back to 1. Because requestStart sets a new alarm
            // each time, at most three retries follow the first attempt.
            if (retryNumber <= 3) {

                FileLogger.info("Retry starting foreground service. Retry #" + retryNumber);

                // Set incremented value in SharedPreferences
                preferences.edit().putInt(RETRY_SHARED_PREF_KEY, ++retryNumber).commit();

                // Calls back into the start path, which schedules the next alarm. The commit above
                // has already stored the count synchronously, so the next firing reads the new
                // value.
                ForegroundServiceTargetO.requestStart(context, zaNotificationManager);

            } else {
                FileLogger.info("Stop retry starting the service - to many fails");
                // No alarm is set here, so retrying stops until something else calls requestStart.
                resetRetryCount(null, preferences);
            }

        }

        /**
         * Prefers the given preferences and otherwise opens the preferences file through the
         * context. With both null it does nothing.
         */
        private void resetRetryCount(Context context, SharedPreferences preferences) {
            if (preferences != null) {
                preferences.edit().putInt(RETRY_SHARED_PREF_KEY, 1).commit();
            } else if (context != null) {
                context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                        .edit().putInt(RETRY_SHARED_PREF_KEY, 1).commit();
            }
        }
    }

    /**
     * Launching foreground service and an alarm that retries starting it
     */
    private static void startForegroundWithRetryAlarm(Context context, NotificationHelper zaNotificationManager) {
        // Built here, before the service exists, because a service launched with
        // startForegroundService must call startForeground soon after it starts.
        notification = zaNotificationManager.buildForegroundNotification(context);

        var intent = new Intent(context, ForegroundServiceTargetO.class);
        // onStartCommand reads this extra: true starts foreground mode, and a missing or false
        // value stops it.
        intent.putExtra("service_on", true);
        context.startForegroundService(intent);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        var alarmIntent = new Intent(context, RetryReceiver.class);
        // Request code 100 with the same intent gives the same PendingIntent each time, so setting
        // it again replaces any pending retry alarm instead of adding another.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // RTC_WAKEUP uses wall-clock time and can wake the device. If setting the alarm throws,
        // the failure is only logged and the start intent already sent still stands.
        try {
            // One-shot alarm to bring the service on (in case it's gonna be stuck)
            alarmMgr.set(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + retryDelayMillis,
                    alarmPendingIntent
            );
        } catch (Exception e) {
            FileLogger.info("performStartingService, Exception has been thrown", e);
        }
    }

    private void startForegroundMode() {
        if (notification == null) {
            notification = zaNotificationManager.buildForegroundNotification(getApplicationContext());
        }

        // The id 7 ties the service to this notification while it runs in the foreground.
        startForeground(7, notification);
        registerConnectivityReceiver();
        this.serviceState.getClient().setForegroundServiceRunning(true);
        // Set last, so running becomes true only after every step above finished without throwing.
        running = true;
    }

    /**
     * Undoes startForegroundMode in reverse order. stopSelf then leads to onDestroy, which also
     * clears the flag and resets the retry count.
     */
    private void stopForegroundMode() {
        this.serviceState.getClient().setForegroundServiceRunning(false);
        unregisterConnectivityReceiver();
        stopForeground(true);
        stopSelf();
        running = false;
    }

    /**
     * Acts only when this process has seen the service start. The stop travels as an intent, so
     * the running instance tears itself down in onStartCommand.
     */
    static void requestStop(Context context) {
        if (isRunning()) {
            FileLogger.info("Stop foreground service");
        } else {
            FileLogger.info("Do not stop foreground service from background (foreground service isn't alive anyway)");
            return;
        }

        if (context != null) {
            var intent = new Intent(context, ForegroundServiceTargetO.class);
            intent.putExtra("service_on", false);
            context.startService(intent);
        } else {
            FileLogger.error("Failed to stop foreground service - context is null");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to stop foreground service - context is null"));
        }
    }

    private void registerConnectivityReceiver() {

        var connectivityChangeFilter = new IntentFilter();

        connectivityChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Reuses an existing receiver; unregisterConnectivityReceiver nulls it, so the next start
        // creates a new one.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityChangedReceiver();
        }

        registerReceiver(connectivityReceiver, connectivityChangeFilter);

    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onCreate() {
        // Injection is requested here because the system calls onCreate before onStartCommand and
        // onDestroy, which both use the injected fields.
        super.onCreate();
        ((ZaApplication)getApplicationContext()).getZaComponent().injectForegroundService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared here as well because the service can be destroyed without stopForegroundMode
        // having run.
        running = false;

        // Reset retry count
        preferences.edit().putInt(RetryReceiver.RETRY_SHARED_PREF_KEY, 1).commit();

        FileLogger.info("Foreground service has been destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system recreated the service after killing it, as START_STICKY
        // allows, so foreground mode is restored.
        if (intent != null) {
            if (intent.getBooleanExtra("service_on", false)) {
                // Start Foreground
                FileLogger.info("onStartCommand - start");
                startForegroundMode();
            } else {
                // Stop Foreground
                FileLogger.info("onStartCommand - stop");
                stopForegroundMode();
            }
        } else {
            // Sticky restart
            FileLogger.info("Start foreground service from sticky restart");
            startForegroundMode();
        }
        return Service.START_STICKY;
    }

}
