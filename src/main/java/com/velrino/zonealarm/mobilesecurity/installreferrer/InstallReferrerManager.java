/*
 * Drives license registration with the token saved from the install referrer.
 * registerWaitingReceiver registers ReferrerReceiver and starts InstallReferrerHandler. When the
 * handler broadcasts, the receiver calls tryRegister, which posts activateWithOtp to the main
 * thread when the license status code is nonzero, a token is stored and the network is up. Retries
 * use an inexact repeating AlarmManager broadcast to InstallReferrerRetryReceiver, gated by two
 * feature flags and by ActivationController.handleReferrer given the stored interval attempt
 * count. The token and both counters live in SharedPreferences, and stop() unregisters the
 * receiver, cancels the alarm and removes the token.
 */
package com.velrino.zonealarm.mobilesecurity.installreferrer;

import static app.prefs.keys.PreferenceKeys.ACTIVATION_CODE_FROM_INSTALL_KEY;
import static app.prefs.keys.PreferenceKeys.INSTALL_REFERRER_INTERVAL_RETRY_COUNT;
import static app.prefs.keys.PreferenceKeys.INSTALL_REFERRER_RETRY_COUNT;
import static app.prefs.keys.PreferenceKeys.INSTALL_REFERRER_RETRIES_START_TIME;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.telekom.protectmobile.R;

import app.callback.ActivationController;

import app.captive.CaptivePortalChecker;

import alerts.AppHelper;
import alerts.LicenseState;

import app.logging.FileLogger;

import app.activation3.ActivationClient;

import app.setup.FeatureFlags;
import app.setup.TokenRegistrar;

import app.license.LicenseCallback;

public class InstallReferrerManager {
    private static final String TAG = "InstallReferrerManager";

    private Context context;
    private LicenseState settings;
    private ActivationController retryPolicy;
    private SharedPreferences preferences;
    /**
     * Created once per manager; the same instance is both registered and unregistered, which
     * unregisterReceiver needs in order to match it.
     */
    private BroadcastReceiver referrerReceiver = new ReferrerReceiver();
    private InstallReferrerHandler referrerHandler;
    private CaptivePortalChecker networkMonitor;
    private TokenRegistrar retryScheduler;

    private ActivationClient registrar;

    /**
     * Both flags are copied from FeatureFlags when the manager is built; isSupported needs both,
     * while registerWaitingReceiver checks only this one.
     */
    private boolean registrationSupported = FeatureFlags.installReferrerRegistrationSupported;
    private final boolean retriesSupported = FeatureFlags.installReferrerRetriesSupported;


    public InstallReferrerManager(Context context,
                                  LicenseState settings,
                                  ActivationController retryPolicy,
                                  SharedPreferences preferences,
                                  InstallReferrerHandler referrerHandler,
                                  CaptivePortalChecker networkMonitor,
                                  TokenRegistrar retryScheduler,
                                  ActivationClient registrar) {
        this.context = context;
        this.settings = settings;
        this.retryPolicy = retryPolicy;
        this.preferences = preferences;
        this.referrerHandler = referrerHandler;
        this.networkMonitor = networkMonitor;
        this.retryScheduler = retryScheduler;
        this.registrar = registrar;
    }

    private void clearReferrerToken() {
        // After this runs, getReferrerToken returns "" and hasReferrerToken is false, so later
        // tryRegister calls do nothing.
        preferences.edit().remove(ACTIVATION_CODE_FROM_INSTALL_KEY).commit();
    }

    private boolean isSupported() {
        return registrationSupported && retriesSupported;
    }

    private void registerWithToken(String token) {
        // On success the manager passes itself to retryScheduler.onReferrerReady. On failure only
        // the status code is logged; nothing here schedules another attempt.
        registrar.activateWithOtp(token, new LicenseCallback() {
            @Override
            public void onSuccess() {
                FileLogger.info("registerWithInstallReferrerToken() - onSuccess()");
                logSuccess();
                retryScheduler.onReferrerReady(context, InstallReferrerManager.this);
            }

            @Override
            public void onFail(int statusCode) {
                FileLogger.info("registerWithInstallReferrerToken() - onFail(). reason: " + statusCode);
            }

            private void logSuccess() {
                FileLogger.info(TAG + " - finished Successful");
                long retryTimeAfterStart = preferences.getLong(INSTALL_REFERRER_RETRIES_START_TIME, 0);
                // Elapsed time is in whole seconds. For example, a start of 1,000,000 ms and a
                // current time of 1,061,500 ms give 61. If the start time was never stored, the
                // default 0 makes this the number of seconds since the epoch.
                long secondsForRetriesAfterStart = (System.currentTimeMillis() - retryTimeAfterStart) / 1000;
                int numberOfRetries = preferences.getInt(INSTALL_REFERRER_RETRY_COUNT, 0);
                String retries = "Number of retries = " + numberOfRetries;
                String msg = "Time passed from installation till successful registration (in seconds) = "+ secondsForRetriesAfterStart + ". "  + retries;
                FileLogger.info(msg);
                FirebaseCrashlytics.getInstance().log(msg);

                AppHelper.logNonFatal("SuccessfulRegistration");
            }
        });
    }

    private void registerInBackground(String accessToken) {
        FileLogger.info("Starting register in background for license key");

        // Posts onto the main thread's queue, so the activation call runs on the main thread after
        // the current callback returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> registerWithToken(accessToken));
    }

    private void scheduleRetry() {
        // The resource value is used both as the first delay and as the repeat period, in
        // milliseconds as AlarmManager expects.
        long retryInterval = context.getResources().getInteger(R.integer.ir_retries_interval);

        FileLogger.info("Schedule referrer retry (interval: " + retryInterval + ")");

        Intent cancelResource = new Intent(context, InstallReferrerRetryReceiver.class);
        cancelResource.putExtra("IR_RETRY_INTERVAL_FIELD", true);
        // cancelRetry builds a PendingIntent with the same component and request code 4.
        // PendingIntent matching ignores extras, so that cancel matches this alarm even without
        // the IR_RETRY_INTERVAL_FIELD extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4, cancelResource, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, and the inexact repeat lets the system shift or batch the
        // deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + retryInterval, retryInterval, pendingIntent);
    }

    private void stopReceivers() {
        FileLogger.info(TAG + " - stopReceivers");

        // cancel retry if not already canceled
        cancelRetry();

        // unregisterReceiver throws if the receiver was never registered, for example when
        // registerWaitingReceiver returned early, so the failure is only logged.
        try {
            context.unregisterReceiver(referrerReceiver);
        } catch (Exception e) {
            FileLogger.warn("Failed to unregister waiting receiver", e);
        }
    }

    public void stop() {
        stopReceivers();
        clearReferrerToken();
    }

    /**
     * This interval attempt count is the value shouldRetry passes to handleReferrer; the separate
     * retry count below is only read by logSuccess.
     */
    public void incrementAttemptCount() {
        int count = preferences.getInt(INSTALL_REFERRER_INTERVAL_RETRY_COUNT, 0);
        count++;
        preferences.edit().putInt(INSTALL_REFERRER_INTERVAL_RETRY_COUNT, count).commit();
    }

    public void incrementRetryCount() {
        int count = preferences.getInt(INSTALL_REFERRER_RETRY_COUNT, 0);
        preferences.edit().putInt(INSTALL_REFERRER_RETRY_COUNT, count + 1).commit();
    }

    public String getReferrerToken() {
        // Returns "" when no token was ever stored or after clearReferrerToken.
        return preferences.getString(ACTIVATION_CODE_FROM_INSTALL_KEY, "");
    }

    public boolean hasReferrerToken() {
       return !TextUtils.isEmpty(getReferrerToken());
    }

    /**
     * Reads the preferences, policy and settings passed in rather than the fields, and gives this
     * manager to handleReferrer along with the attempt count.
     */
    public boolean shouldRetry(SharedPreferences preferences, ActivationController retryPolicy, LicenseState settings) {
        boolean isConnected = retryPolicy.handleReferrer(
                preferences.getInt(INSTALL_REFERRER_INTERVAL_RETRY_COUNT, 0),
                settings, this);
        return isConnected;
    }


    public void tryRegister() {
        // Does nothing when the license status code is 0, the same condition canRegister and
        // registerWaitingReceiver check.
        if(settings.getLicenseStatusCode() == 0) {
            return;
        }
        if (hasReferrerToken()) {
            boolean connected = networkMonitor.isConnected();
            if (connected) {
                registerInBackground(getReferrerToken());
            } else {
                // Only logs; a later connectivity event or a retry alarm is what leads to another
                // attempt.
                FileLogger.info(TAG + " - it seems network is off. Registration retry will probably fail");
            }
        }
    }

    public boolean canRegister() {
        // Short-circuit order means handleReferrer is consulted only when both flags are on, and
        // before the license status is checked.
        return isSupported()
                && shouldRetry(preferences, retryPolicy, settings)
                && settings.getLicenseStatusCode() != 0;
    }

    public void registerWaitingReceiver() {
        if (!registrationSupported) {
            FileLogger.info("Didn't initialize IR - IR registration isn't supported by vendor");
            return;
        }

        // The receiver is registered and the handler connected only when the status code is
        // nonzero. Otherwise the handler is never started and no broadcast arrives.
        if (settings.getLicenseStatusCode() != 0) {
            IntentFilter filter = new IntentFilter("com.velrino.zonealarm.mobilesecurity.installreferrer.INTENT_ACTION_FOR_WAITING_RECEIVER");
            context.registerReceiver(referrerReceiver, filter);

            // Connecting after registerReceiver makes sure the handler's broadcast finds the
            // receiver already listening.
            referrerHandler.connect();
        }
    }

    public void scheduleRetryIfSupported() {
        // Unlike rescheduleRetryIfNeeded, this checks only the two flags, not handleReferrer or
        // the license status.
        if (!isSupported()) {
            FileLogger.info("Don't schedule IR retry - IR retries isn't supported by vendor");
            return;
        }

        scheduleRetry();
    }

    public void rescheduleRetryIfNeeded() {
        if (canRegister()) {
            scheduleRetry();
        }
    }

    public void cancelRetry() {
        if (!isSupported()) {
            return;
        }

        FileLogger.info("Remove referrer retry");
        Intent cancelResource = new Intent(context, InstallReferrerRetryReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4, cancelResource, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public void onConnectivityConnected() {
        if (canRegister()) {
            FileLogger.info(TAG + " - Try to register (connectivity event - connected)");
            tryRegister();
        } else if (isSupported() && settings.getLicenseStatusCode() != 0) {
            FileLogger.info(TAG + " - don't try to register (connectivity event - connected)");
        }

    }


    public class ReferrerReceiver extends BroadcastReceiver {
        /**
         * Set through ReferrerReceiverInjector rather than taken from the enclosing manager; it is
         * read only after the injection call in onReceive.
         */
        InstallReferrerManager manager;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                FileLogger.error("Intent or context is null (ReferrerReceiver)");
                return;
            }
            ((ZaApplication) context.getApplicationContext()).getZaComponent().injectReferrerReceiver(ReferrerReceiver.this);

            // A missing extra yields -1 and falls into the error branch.
            int actionType = intent.getIntExtra("com.velrino.zonealarm.mobilesecurity.installreferrer.ACTION_FIELD", -1);

            if (1 == actionType) {
                FileLogger.info("ReferrerReceiver - onReceive (from install referrer)");
                manager.tryRegister();
            } else {
                FileLogger.error("Unfamiliar action type (ReferrerReceiver)");
            }
        }
    }
}
