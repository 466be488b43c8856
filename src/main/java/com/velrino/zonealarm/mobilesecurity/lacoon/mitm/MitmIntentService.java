/*
 * Runs network man-in-the-middle checks on a worker thread for CHECKMITM intents that carry a
 * state code. onHandleIntent injects dependencies and drops the request when background scanning
 * is off, unless the state is 1. handleCheckMitm then reschedules the periodic scan for background
 * states, checks the tutorial, version and license gates, and starts an asynchronous SDK scan.
 * onScanFinished turns the first status into a NetworkCheckResult, or null on failure.
 * handleScanResult records the network time, reports events, posts notifications, stores the
 * result, and then either broadcasts or opens an alert.
 */
package com.velrino.zonealarm.mobilesecurity.lacoon.mitm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.velrino.zonealarm.mobilesecurity.Activities.AlertActivity;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NetworkNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.Notifications.WifiConnectionNotification;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.gallarix.sdk.SBMScanResult;

import java.util.List;

import alerts.AppHelper;
import alerts.ForegroundStateHolder;
import alerts.LicenseState;
import alerts.NetworkNameProvider;

import app.captive.CaptivePortalChecker;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.scan.NetworkCheckResult;
import app.scan.ThreatStateManager;
import app.scan.alarm.BackgroundScanScheduler;
import app.store.EventDbHelper;
import app.threat3.SdkService;

import app.security.RootChecker;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MitmIntentService extends IntentService {

    /**
     * The same action and extra strings are written as literals in MitmScheduleController and
     * WifiMitmManager, so any change here must be repeated there.
     */
    private static final String ACTION_CHECKMITM = "com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.CHECKMITM";
    private static final String EXTRA_STATE = "com.velrino.zonealarm.mobilesecurity.lacoon.mitm.extra.STATE";

    /**
     * These fields are assigned through MitmIntentServiceInjector and stay null until the
     * injection call in onHandleIntent runs.
     */
    BackgroundScanScheduler scanSettings;
    EventDbHelper scanPolicy;
    SdkService securityScanner;
    ThreatFactorUtils threatFactor;
    WifiMitmManager wifiMitmManager;
    NotificationHelper notificationManager;
    RootChecker scanResultStore;
    AppHelper appUtils;
    LicenseState licenseManager;
    CaptivePortalChecker networkUtils;
    NetworkNameProvider wifiIdResolver;

    public MitmIntentService() {
        super("MitmIntentService");
    }

    /**
     * Maps the connection type to the mode that WifiMitmManager.scheduleScan expects. Types 0 and
     * 1 give 0, which selects the stable or randomized interval, and types 2 and 3 give 1, which
     * selects the one-hour fallback. Any other type is logged and treated as 0; for example, type
     * 3 gives 1, so the next scan is set an hour ahead.
     */
    static int getConnectivityMode(CaptivePortalChecker networkUtils) {
        int connectionType = networkUtils.getConnectionType();
        switch (connectionType) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
            default:
                FileLogger.warn("Unfamiliar ConnectivityType!");
                return 0;
        }
    }

    /**
     * Performs a network check
     *
     * @param state flag that represent the current state of app
     */
    private void handleCheckMitm(int state, Context context) {
        if (context == null) {
            return;
        }

        FileLogger.info("handleActionCheckMitm, state: " + state);

        // Background runs reschedule before any gate is checked, so the periodic chain continues
        // even when a later check returns early.
        if (isBackgroundState(state)) {
            FileLogger.info("handleActionCheckMitm - Running mitm service from background...");
            resetWifiScanState();

            // State 6 is what the alarm's pending intent carries and is also the default state, so
            // an alarm run while the app is in the foreground stops here, after it has
            // rescheduled.
            if (state == 6 && ForegroundStateHolder.getForegroundFlag()) {
                FileLogger.info("handleActionCheckMitm - App is running is foreground, returning...");
                return;
            }
        }
        // Checking privilege:
        boolean licenseOk = licenseManager.isLicenseActive();
        // The license is read first but acted on only after this check, so a failed privilege
        // check returns without removing notifications.
        boolean privilegeToScan = hasPrivilegeToScan(context, appUtils);
        if (!privilegeToScan) {
            return;
        }

        // If the license is not Ok - remove all types of Notification:
        if (!licenseOk) {
            FileLogger.info("license is not ok, returning from handleActionCheckMitm!");
            notificationManager.removeAllNotifications();
            return;
        }

        // clean the current result.
        if (state != 1) {
            scanResultStore.setCurrentResult(null);
        }

        // The scan completes asynchronously, and the callback carries the context and state
        // captured here into onScanFinished.
        securityScanner.getClient()
                .scan(results -> onScanFinished(context, state, results), -1, null, 3);
    }

    private void handleScanResult(Context context, NetworkCheckResult result, int state) {
        // This runs even for a null result, and in that case it resets the stored ongoing network
        // to "no-wifi" with time 0, which makes the next interval randomized.
        WifiMitmManager.recordNetworkTime(result, context);

        if (result != null) {
            boolean shouldReport = state != 1;
            result.reportEvents(shouldReport, scanPolicy);

            // A Wi-Fi network is remembered only when its overall threat level is 0 or 2. At level
            // 1 a new network stays unremembered and counts as new again on the next scan.
            if (result.isWifi() && isNewNetwork(result.getBssid(), context)) {
                int overallThreatLevel = ThreatStateManager.getInstance().getOverallThreatLevel(result);
                if (overallThreatLevel == 0 || overallThreatLevel == 2) {
                    notificationManager.handleAction(new WifiConnectionNotification(getApplicationContext(), result));
                    rememberNetwork(result.getBssid(), context);
                }
            }

            notificationManager.handleAction(new NetworkNotification(context, result));
        }

        // When the scan failed, the bundle holds null, and only the foreground broadcast below
        // sends it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHECK_RESULT", result);

        // The foreground path saves and broadcasts the result without considering an alert popup.
        if (state == 1) {
            // send foreground broadcast
            if (result != null) {
                result.saveToPreferences(context, appUtils);
            }

            Intent intent = new Intent("mitmActionForeground");
            intent.putExtras(bundle);
            sendBroadcast(intent);

            FileLogger.info("finished network scan - send foreground broadcast");

        } else if (result != null) {
            Intent alertActivityIntent = null;
            // Checking overall threat level
            int threat = ThreatStateManager.getInstance().getOverallThreatLevel(result);
            if (threat == 1) {
                // The previous result must be read before saveToPreferences below overwrites it.
                // For example, if the previous result was on the same bssid at level 0 and the new
                // one is at level 1, a popup is raised; if the previous result was already at
                // level 1, no popup is raised.
                NetworkCheckResult previousResult = NetworkCheckResult.getInstance(context, appUtils);

                // first check if we arrived with any fallback
                if (result.getUsedFallbackSsid()) {
                    // Results that used a fallback SSID skip the bssid comparison and raise a
                    // popup only when there is no previous result or the state is 4 or 5.
                    if (previousResult == null || (state == 4 || state == 5)) {
                        alertActivityIntent = createAlertIntent(context, result.getNetworkName());
                        FileLogger.info("send malicious network popup (Android O)");
                    }

                } else if (previousResult == null ||
                        (result.getBssid() != null && !result.getBssid().equals(previousResult.getBssid())) ||
                        ThreatStateManager.getInstance().getOverallThreatLevel(previousResult) == 0) {
                    alertActivityIntent = createAlertIntent(context, result.getNetworkName());
                    FileLogger.info("send malicious network popup (regular)");
                }
            }

            FileLogger.info("Store new CheckResult in background");
            result.saveToPreferences(context, appUtils);
            // Below Android Q, the alert activity is started directly from the service. Otherwise,
            // or when no popup applies, a background broadcast reports that a result was stored,
            // and state 2 also sets NEW_DETAILS_AVAILABLE.
            if (alertActivityIntent != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                context.startActivity(alertActivityIntent);
            } else {
                Intent interruptingBroadcast = new Intent("mitmActionBackground");
                interruptingBroadcast.putExtra("check_result_stored", true);
                if (state == 2) {
                    interruptingBroadcast.putExtra("NEW_DETAILS_AVAILABLE", true);
                }

                sendBroadcast(interruptingBroadcast);
            }
        }
    }

    private boolean isNewNetwork(String bssid, Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.wifi_shared_preferences_name", Context.MODE_PRIVATE);
        StringBuilder builder = new StringBuilder();
        // The key is looked up in a separate preferences file from the one used by the scan gates,
        // and a missing key counts as a new network.
        boolean isNew = !sharedPreferences.getBoolean(appendWifiId(bssid, builder), false);
        if (isNew) {
            FileLogger.info(builder.toString());
        }

        return isNew;
    }

    private String appendWifiId(String bssid, StringBuilder builder) {
        String networkId;
        // When the resolver says to skip the name lookup, the resolver's network name is used as
        // the key instead of the bssid. The builder is optional and is null when called from
        // rememberNetwork.
        if (wifiIdResolver.shouldSkipNameLookup()) {
	    networkId = wifiIdResolver.getNetworkName();
           if (builder != null) {
               builder.append("id of new wifi (Android O constrains) = ").append(networkId);
            }
        } else {
          networkId = bssid;
           if (builder != null) {
              builder.append("id of new wifi = ").append(networkId);
           }
        }
        return networkId;
    }

    private void rememberNetwork(String bssid, Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.wifi_shared_preferences_name", Context.MODE_PRIVATE);
        // This uses the same key rule as isNewNetwork, so a remembered network reads as not new
        // from then on; commit writes synchronously.
        String networkId = appendWifiId(bssid, null);
        if (!sharedPreferences.getBoolean(networkId, false)) {
            sharedPreferences.edit().putBoolean(networkId, true).commit();
        }
    }

    private void onScanFinished(Context context, int state, List<SBMScanResult> results) {
        // Only the first element's status is read, so an empty list throws
        // IndexOutOfBoundsException. Status 0 counts as success, and the result is then taken from
        // threatFactor rather than from the list.
        int result = results.get(0).getStatus();
        NetworkCheckResult threat = null;
        FileLogger.info("Finished scanning network (result: " + result + ")");

        if (result == 0) {
            threat = threatFactor.getThreatNetworkFromTFDetails();
        } else {
            FileLogger.info("Failed to scan network. Reason: " + results.get(0).toString());
        }
        handleScanResult(context, threat, state);
    }

    private boolean isBackgroundState(int state) {
        // States 1 and 2 count as foreground-initiated; every other value, including the default
        // 6, runs the background branch.
        return state != 1 &&
                state != 2;
    }

    /**
     * create intent to start Alert Dialog Activity (given network name)
     *
     * @param context   current context
     * @param name name of the network
     */
    private Intent createAlertIntent(Context context, String name) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("network_name", name);
        // NEW_TASK is required because the activity is started from a service context. The alert
        // type is set as static state on AlertActivity before the intent is used.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AlertActivity.setAlertType(1);

        return intent;
    }

    /**
     * Checking if we are OK to scan network.
     *
     * @param context Current context.
     * @return boolean
     */
    private boolean hasPrivilegeToScan(Context context, AppHelper appUtils) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The tutorial flag defaults to true, so a missing preference also blocks scanning.
        if (sp.getBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, true)) {
            FileLogger.info("privilegeToScan, user didn't finish tutorial - returning");
            return false;
        }

        if (appUtils.isVersionFourOrLater()) {
            FileLogger.info("privilegeToScan, This client is using an old version, returning from MitmIntentService");
            return false;
        }

        return true;
    }

    /**
     * Reschedules the periodic network scan for the current connectivity mode.
     */
    private void resetWifiScanState() {
        // The scan is canceled before it is scheduled because AlarmScheduler.schedule does nothing
        // while its entry is still filled.
        wifiMitmManager.cancelScheduledScan();
        wifiMitmManager.scheduleScan(getConnectivityMode(networkUtils));
        scanSettings.checkRoutineAlarmMissed();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        ((ZaApplication) getApplicationContext()).getZaComponent().injectMitmService(this);

        final String action = intent.getAction();
        if (ACTION_CHECKMITM.equals(action)) {
            // A missing state extra defaults to 6, the same state the periodic alarm sends.
            final int state = intent.getIntExtra(EXTRA_STATE, 6);
            final Context appFullContext = getApplicationContext();

            // A disabled background scan blocks every state except the foreground request 1.
            if (!BackgroundScanScheduler.isBackgroundScanEnabled(appFullContext)
                    && state != 1) {
                FileLogger.info("Background Network Scan is disabled");
            } else {
                handleCheckMitm(state, appFullContext);

            }
        }
    }
}
