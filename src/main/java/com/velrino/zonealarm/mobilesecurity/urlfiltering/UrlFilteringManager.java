/*
 * Connects the app to the URL reputation SDK and reacts to its callbacks. init starts the SDK with
 * this object as both event and log listener, and the SDK then calls initFinished, onpStarted,
 * inspectionStopped, securityEvent and the others. On a new thread, initFinished builds the
 * blocking Policy, pushes it to the SDK, publishes the outcome on a BehaviorSubject and a
 * broadcast, and starts filtering when the license is active. SharedPreferences hold the user
 * switch, the VPN-inspection-connected flag and sticky loopback and native-load failure flags,
 * which the compatibility checks read. UI helpers handle VPN consent, certificate install and
 * saving, and domain events are debounced before being written to the event database.
 */
package com.velrino.zonealarm.mobilesecurity.urlfiltering;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import app.callback.ActivationController;
import app.callback.InitializableModule;
import app.logging.FileLogger;
import app.logging.LogReport;
import app.prefs.keys.PreferenceKeys;
import app.scan.ThreatStateManager;
import app.setup.FeatureFlags;
import app.store.EventDbHelper;

import alerts.DeviceIdProvider;
import alerts.ForegroundStateHolder;
import alerts.LicenseState;

import com.velrino.urlrsdk.IUrlReputationSdkEvents;
import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.model.Policy;
import com.velrino.urlrsdk.model.UrlFilteringStatus;
import com.velrino.vpnsdk.interfaces.LogListener;
import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;
import com.velrino.zonealarm.mobilesecurity.Notifications.NetworkNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.blocked_categories.BlockedCategoriesChooserFragment;

import de.telekom.protectmobile.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class UrlFilteringManager implements
        IUrlReputationSdkEvents,
        LogListener,
        InitializableModule {

    /**
     * Written true after a successful init. shouldTryInitAgain treats an explicit false (a missing
     * key reads as true) as a mismatch while the feature flag is on.
     */
    public static final String URL_FILTERING_FF_SP = "url_filtering_ff_sp";
    public static final String INTENT_ACTION_URL_FILTERING_INIT_FINISHED =
            "intent_filter_url_filtering_init_finished";
    public static final int VPN_INTENT_CODE = 1010;
    public static final int INSTALL_CERTIFICATE_REQUEST_CODE = 16000;
    public static final int SAVE_CERT_REQUEST_CODE = 16001;
    private static final int TIMER_DELAY = 1500; // defines the delay between two domain entries.
    private static final long NOTIFICATION_SUPPRESSION_TIME_PER_DOMAIN = 2;
    private static final String CERT_FILE_NAME = "ZeroPhishingCert.crt";
    private static final String CERT_KEY = "CERT";
    /**
     * A BehaviorSubject, so late subscribers still get the last init outcome. True is also emitted
     * when the feature is unsupported and the SDK is never started.
     */
    private final Subject<Boolean> mObservable;
    private final Context context;
    /**
     * Non-null while a domain-event window is open; securityEvent drops new events until the timer
     * task clears it.
     */
    private Timer mTimer;
    private EventDbHelper eventDBHandler;
    private ActivationController flavorApi;
    private SharedPreferences sp;
    private LicenseState licenseUtils;
    private SafelyVpnPermissionPreparer safelyVpnPermissionPreparer;
    private NotificationHelper zaNotificationManager;
    private Runnable showAlertCallback;
    /**
     * Null means not yet reported in this process, so the getters fall back to the persisted
     * preference.
     */
    private Boolean mNativeLoadFailed = null;
    private Boolean mLoopbackDetected = null;
    private Policy policy;
    private boolean mInitFailed = false;
    private boolean mInitFinished = false;
    /**
     * Run by onpStarted after a licensed, successful start. Cleared before the VPN consent dialog
     * is launched.
     */
    private Runnable mServiceSuccessfulStartedListener = null;

    UrlFilteringManager(Context context, ActivationController flavorApi, SharedPreferences sharedPreferences, LicenseState licenseUtils, SafelyVpnPermissionPreparer vpnPermissionPreparer, NotificationHelper notificationManager, EventDbHelper eventDbHandler) {
        this.context = context;
        this.flavorApi = flavorApi;
        this.sp = sharedPreferences;
        this.licenseUtils = licenseUtils;
        this.safelyVpnPermissionPreparer = vpnPermissionPreparer;
        this.zaNotificationManager = notificationManager;
        this.eventDBHandler = eventDbHandler;
        mObservable = BehaviorSubject.create();
    }

    private void askForDisableVPNPermission(Activity activity) {
        FileLogger.info("Disable VPN Permission");
        new AlertDialog.Builder(activity).setTitle(activity.getText(R.string.disable_vpn_permission_title))
                .setMessage(activity.getText(R.string.disable_vpn_permission_text))
                .setPositiveButton(activity.getText(R.string.turn_off_permission), (dialog, which) -> {
                    // Opens the system VPN settings so the user can remove the permission there;
                    // no app state changes here.
                    Intent intent = new Intent("android.net.vpn.SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                })
                .setNegativeButton(activity.getText(R.string.cancel), (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * OK turns the switch preference back on and starts filtering, and Cancel runs the caller's
     * callback. The dialog is not cancelable, so one of the two buttons is always the way out.
     */
    private void askForReconnectVpnInspection(Activity activity, final Runnable callback) {
        FileLogger.info("Reconnect VPN Permission");
        new AlertDialog.Builder(activity).setTitle(activity.getText(R.string.reconnect_vpn_title))
                .setMessage(activity.getText(R.string.reconnect_vpn_text))
                .setPositiveButton(activity.getText(R.string.ok), (dialog, which) -> {
                    setUrlFilteringSwitchStatus(true);
                    startFiltering();
                })
                .setNegativeButton(activity.getText(R.string.cancel), (dialog, which) -> {
                    FileLogger.info("Cancel reconnecting vpn permission");
                    if (callback != null) {
                        callback.run();
                    }
                    dialog.dismiss();
                }).setCancelable(false).create().show();
    }

    private void askForVPNPermission(Activity activity, Intent intent) {
        FileLogger.info("ask VPN permission");
        activity.startActivityForResult(intent, VPN_INTENT_CODE);
    }

    /**
     * True only when every flavor category has a block_<name>_sites key. An empty category map
     * gives true.
     */
    private boolean blockPagesCategoriesDefined() {
        Map<Integer, String> categories = flavorApi.getCategories();
        boolean defined = true;
        for (String categoryString : categories.values()) {
            defined = defined && sp.contains(String.format("block_%s_sites", categoryString));
        }
        return defined;
    }

    public static long getInspectionsCountAfterSpecifiedTime(long time) {
        long inspectionsCount = UrlReputationSdk.getInspectionsCountAfter(time);
        FileLogger.info("getInspectionsCountAfter = " + inspectionsCount);
        return inspectionsCount;
    }

    /**
     * Rebuilds blocked categories from every stored preference whose key has the block_..._sites
     * shape.
     */
    private void setBlockedCategories() {
        Map<String, ?> all = sp.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();

            // The pattern becomes "block_.*_sites", so names with spaces or "/" match too. The value
            // is compared through toString, so a stored Boolean and the string "true" both count as
            // selected.
            if (key.matches("block_%s_sites".replace("%s", ".*"))) {
                boolean is_selected_for_blocking = Boolean.parseBoolean(entry.getValue().toString());
                if (is_selected_for_blocking) {
                    // Takes the text between the first and last underscore. For example,
                    // "block_adult_sites" has underscores at 5 and 11, giving "adult", and
                    // "block_social_media_sites" gives "social_media".
                    String category = key.substring(key.indexOf('_') + 1, key.lastIndexOf('_'));
                    FileLogger.debug(getClass().getName() + "Category is  - " + category);
                    this.policy.addBlockedCategory(BlockedCategoriesChooserFragment.findCategoryId(category));
                }
            }
        }
    }

    private void setVpnInspectionIsConnected(boolean isConnected) {
        // commit writes synchronously, so the flag is stored before the method returns.
        sp.edit().putBoolean(PreferenceKeys.VPN_INSPECTION_IS_CONNECTED, isConnected).commit();
    }

    @SuppressLint("ApplySharedPref")
    private void setupDefaultBlockedCategories() {
        if (isDisabledCategoryPickerEnabled()) {
            Map<Integer, String> categories = flavorApi.getCategories();
            for (String categoryString : categories.values()) {
                // One synchronous commit per category, each set to true.
                sp.edit().putBoolean(String.format("block_%s_sites", categoryString), true).commit();
            }
        }
    }

    private void setupFirstTimeBlockPagesPrefs() {
        // If even one category key is missing, every category key, including ones already stored
        // as false, is rewritten as true.
        if (isDisabledCategoryPickerEnabled() && !blockPagesCategoriesDefined()) {
            setupDefaultBlockedCategories();
        }
    }

    private void stopFunctionality() {
        // The SDK is stopped only while it is filtering, but notification 11 is cancelled in every
        // case.
        if (UrlReputationSdk.getStatus().getStatus() == UrlFilteringStatus.Status.Filtering) {
            stopFiltering();
        }
        zaNotificationManager.cancelNotification(11);
    }

    /**
     * Edits the policy cached by initFinished and resends the whole policy to the SDK.
     */
    public void changeFilteringCategories(int category, boolean is_selected_for_filtering) {
        if (is_selected_for_filtering) {
            this.policy.addBlockedCategory(category);
        } else {
            this.policy.removeBlockedCategory(category);
        }

        UrlReputationSdk.setPolicy(policy, "");
    }

    /**
     * False until initFinished has run and for the rest of the process after a prepare NPE
     * disables the preparer. Loopback and native-load failures persist across restarts.
     */
    public boolean doesDeviceCompatible() {
        return !hasNativeLoadFailed() && !hasLoopbackDetected() &&
                hasInitFinished() && !mInitFailed && safelyVpnPermissionPreparer.isEnabled();
    }

    public Intent getCertificateInstallIntent() {
        return UrlReputationSdk.getCertificateInstallIntent(context);
    }

    public void getCertificateInstallIntentAsync(UrlReputationSdk.CertificateInstallCallback callback) {
        UrlReputationSdk.getCertificateInstallIntentAsync(context, callback);
    }

    public LogReport getLogData() {
        // Detail fields are added only when the feature is supported; otherwise the report holds
        // just "Supported".
        LogReport logData = new LogReport(LogSection.ONP).setTitle("Onp");
        logData.addField("Supported", isOnpFeatureSupported());
        if (isOnpFeatureSupported()) {
            logData.addField("Ssl supported", isSslInspectionSupported())
                    .addField("Compatible", doesDeviceCompatible())
                    .addField("Certificate installed", isCertificateInstalled())
                    .addField("Status", UrlReputationSdk.getStatus().getStatus().name());
        }
        return logData;
    }

    @Override
    public Observable<Boolean> getObservable() {
        return mObservable;
    }

    public String getUrlfLogDir() {
        FileLogger.info("on getUrlfLogDir");
        String urlfLogDirPath = null;
        try {
            // Any exception from the SDK is logged and turned into a null path.
            urlfLogDirPath = UrlReputationSdk.getLogDir(context);
        } catch (Exception e) {
            FileLogger.error("getUrlfLogDir - failed to get urlf log dir", e);
        }
        return urlfLogDirPath;
    }

    /**
     * Three branches. If consent is missing, the started listener is cleared and the consent
     * dialog opens. If consent is held but inspection is marked disconnected, the reconnect dialog
     * is offered. Otherwise the user is offered to turn the permission off.
     */
    public void handleVPNPermissionAction(Activity activity, final Runnable callback) {
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            removeListenerFromSuccessfulStarted();
            askForVPNPermission(activity, intent);
        } else if (!isVpnInspectionConnected()) {
            askForReconnectVpnInspection(activity, callback);
        } else {
            askForDisableVPNPermission(activity);
        }
    }

    @Override
    public boolean hasInitFinished() {
        return mInitFinished;
    }

    public boolean hasLoopbackDetected() {
        // Once set in memory, that value wins; otherwise the persisted flag is used, defaulting to
        // false.
        return (mLoopbackDetected == null) ? sp.getBoolean(PreferenceKeys.LOOPBACK_DETECTED, false) : mLoopbackDetected;
    }

    public boolean hasNativeLoadFailed() {
        return (mNativeLoadFailed == null) ? sp.getBoolean(PreferenceKeys.NATIVE_LOAD_FAILED, false) : mNativeLoadFailed;
    }

    @Override
    public void init() {
        FileLogger.info("VPN init start");
        // When the feature is unsupported, true is emitted so waiters can proceed, and the SDK is
        // never initialized.
        if (!isOnpFeatureSupported()) {
            FileLogger.info("Vendor isn't supported");
            mObservable.onNext(true);
            return;
        }
        UrlReputationSdk.setupVPNForegroundNotification(7, "low_risk_id");
        // This object is passed twice, for the two SDK listener interfaces it implements. Results
        // arrive later through initFinished.
        UrlReputationSdk.init(context,
                DeviceIdProvider.getDeviceId(context),
                getProductKey(),
                this,
                this,
                "Sample Guard",
                NOTIFICATION_SUPPRESSION_TIME_PER_DOMAIN);
        UrlReputationSdk.setEnterpriseVPNAppsEnabled(false);
    }

    @Override
    public void initFinished(final boolean initializationSucceeded) {
        (new Thread(() -> {
            FileLogger.info("initFinished called, ONP version = 4.4.73.0");
            // Set even when init fails, so hasInitFinished means the callback arrived, not that
            // init succeeded.
            mInitFinished = true;
            setupFirstTimeBlockPagesPrefs();
            if (initializationSucceeded) {
                // The policy is built only once. A later successful initFinished keeps its
                // categories and only refreshes mode, SSL setting and whitelist.
                if (policy == null) {
                    policy = new Policy();

                    // With the picker feature on, the user's stored choices are used; otherwise
                    // every flavor category id is blocked.
                    if (isDisabledCategoryPickerEnabled())
                        setBlockedCategories();
                    else
                        for (int categoryId : flavorApi.getCategories().keySet()) {
                            policy.addBlockedCategory(categoryId);
                        }
                }

                policy.setMode(FeatureFlags.onpPolicyMode);
                // SSL inspection is switched on only when the certificate counts as installed,
                // that is, when the SDK returns no install intent.
                policy.getSslSettings().setSslInspectionEnabled(isCertificateInstalled());
                List<String> whitelistData = flavorApi.getCategoryList();
                if (whitelistData != null) {
                    policy.setWhitelist(whitelistData);
                }

                UrlReputationSdk.setPolicy(policy, "");

                for (Object category : policy.getBlockedCategories()) {
                    FileLogger.info("category (to be blocked): " + category);
                }

                // Records the successful init that shouldTryInitAgain checks.
                sp.edit().putBoolean(URL_FILTERING_FF_SP, true).commit();

                mObservable.onNext(true);
                context.sendBroadcast(new Intent(INTENT_ACTION_URL_FILTERING_INIT_FINISHED));
                boolean licenseState = licenseUtils.isLicenseActive();
                FileLogger.info("initFinished, licenseState = " + licenseState);
                if (licenseState) {
                    // Filtering still starts only if startFilteringIfNeeded's own conditions also
                    // hold.
                    startFilteringIfNeeded();
                }
            } else {
                FileLogger.warn("ONP init failed. Service isn't available");
                mInitFailed = true;
                mObservable.onNext(false);
            }

            // The network notification is shown after both success and failure whenever the app is
            // not in the foreground.
            if (!ForegroundStateHolder.getForegroundFlag()) {
                zaNotificationManager.handleAction(new NetworkNotification(context, this));
            }
        })).start();
    }

    @Override
    public void inspectionStopped() {
        FileLogger.info("inspectionStopped called");
        if (isOnpFeatureSupported()) {
            // Marking inspection disconnected stops startFilteringIfNeeded from restarting it
            // until the user reconnects.
            setVpnInspectionIsConnected(false);
            zaNotificationManager.handleAction(new NetworkNotification(context, this));
            // The alert fires only in the foreground when prepare returned null, meaning consent
            // is still held. showAlertCallback must have been set by then.
            if (ForegroundStateHolder.getForegroundFlag() && safelyVpnPermissionPreparer.checkVpnPermission() == 1) {
                showAlertCallback.run();
            }
        } else {
            FileLogger.info("Url filtering isn't supported - inspectionStopped");
            serviceIsNotSupportedStopFunctionality("inspectionStopped");
        }
    }

    @Override
    public void inspectionStoppedByOtherVPN(boolean isAnyVPNConnected) {
        FileLogger.info("inspectionStoppedByOtherVPN called");
        // The isAnyVPNConnected argument is not used; handling is the same as a plain stop.
        inspectionStopped();
    }

    public void installCaCertificate(Fragment fragment) {
        // On Android 11 and above the user is sent to security settings to install the certificate
        // by hand, instead of using the SDK intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileLogger.info("Opening security settings to install certificate");
            fragment.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS),
                    INSTALL_CERTIFICATE_REQUEST_CODE);
        } else {
            getCertificateInstallIntentAsync(intent -> {
                if (intent != null) {
                    FileLogger.info("Starting installation for CA certificate");
                    fragment.startActivityForResult(intent, INSTALL_CERTIFICATE_REQUEST_CODE);
                } else {
                    FileLogger.info("Certificate already installed");
                }
            });
        }
    }

    public boolean isCertificateInstalled() {
        // Calls the SDK synchronously; a null install intent is read as the certificate being
        // present.
        return getCertificateInstallIntent() == null;
    }

    public boolean isDisabledCategoryPickerEnabled() {
        return FeatureFlags.disabledCategoryPickerEnabled;
    }

    public boolean isOnpFeatureSupported() {
        return FeatureFlags.onpFeatureSupported;
    }

    public boolean isSslInspectionOn() {
        Policy policy = UrlReputationSdk.getPolicy();
        return policy != null && policy.getSslSettings().isSslInspectionEnabled();
    }

    public boolean isSslInspectionSupported() {
        return isOnpFeatureSupported()
                && FeatureFlags.sslInspectionSupported
                && doesDeviceCompatible();
    }

    public boolean isUrlFilteringStatusOn() {
        // Defaults to true, so the switch counts as on until the user turns it off.
        return sp.getBoolean(PreferenceKeys.URL_FILTERING_IS_ON, true);
    }

    public boolean isVpnInspectionConnected() {
        // Defaults to true, so a fresh install counts as connected.
        return sp.getBoolean(PreferenceKeys.VPN_INSPECTION_IS_CONNECTED, true);
    }

    @Override
    public void loopbackDetected() {
        FileLogger.info("loopbackDetected called");
        mLoopbackDetected = true;
        // Persisted, so hasLoopbackDetected stays true across restarts; no shown code clears it.
        sp.edit().putBoolean(PreferenceKeys.LOOPBACK_DETECTED, true).commit();
    }

    @Override
    public void nativeLoadFailed() {
        FileLogger.info("nativeLoadFailed called");
        mNativeLoadFailed = true;
        sp.edit().putBoolean(PreferenceKeys.NATIVE_LOAD_FAILED, true).commit();
    }

    public void noLicenseStopFunctionality(String from) {
        stopFunctionality();
        FileLogger.info("Onp service stop: no license" + (TextUtils.isEmpty(from) ? "" : " (" + from + ")"));
    }

    @Override
    public void onLog(int logLevel, String logText) {
        try {
            // Level 1 is logged as error, 2 as warn, 3 as info and any other level as debug.
            // Exceptions are swallowed so the SDK's log call never fails.
            switch (logLevel) {
                case 1: {
                    FileLogger.error("ONP log: " + logText);
                    break;
                }
                case 2: {
                    FileLogger.warn("ONP log: " + logText);
                    break;
                }
                case 3: {
                    FileLogger.info("ONP log: " + logText);
                    break;
                }
                default: {
                    FileLogger.debug("ONP log: " + logText);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onpStarted(IUrlReputationSdkEvents.OnpState state) {
        FileLogger.info("onpStarted called");
        // There are three outcomes: a failed start is only logged, an unlicensed start is stopped,
        // and a licensed start clears notification 11 and runs the listener.
        if (state != IUrlReputationSdkEvents.OnpState.Started) {
            FileLogger.info("onp service start failed");
        } else if (!licenseUtils.isLicenseActive()) {
            noLicenseStopFunctionality("onpStarted");
        } else {
            FileLogger.info("start url filtering");
            zaNotificationManager.cancelNotification(11);
            // The local copy stops a concurrent removeListenerFromSuccessfulStarted from nulling
            // the field between the check and the run.
            Runnable listener = mServiceSuccessfulStartedListener;
            if (listener != null) {
                listener.run();
            }
        }
    }

    public void openStorageAccessFrameworkFilePicker(Fragment fragment) {
        FileLogger.info("Opening storage access framework file picker to save certificate");
        // The result comes back with SAVE_CERT_REQUEST_CODE, and its uri is meant for
        // saveCertificateToFile.
        fragment.startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("application/x-x509-ca-cert")
                        .putExtra(Intent.EXTRA_TITLE, CERT_FILE_NAME),
                SAVE_CERT_REQUEST_CODE);
    }

    @Override
    public void otherVPNDisconnected() {
        FileLogger.info("otherVPNDisconnected called");
        // Restart is attempted only under startFilteringIfNeeded's conditions.
        startFilteringIfNeeded();
    }

    public void removeListenerFromSuccessfulStarted() {
        mServiceSuccessfulStartedListener = null;
    }

    public void saveCertificateToFile(Uri uri, Activity activity) {
        new Thread(() -> {
            // Runs on its own thread. The certificate bytes come from the CERT extra of the
            // install intent, and write errors are only printed.
            Intent intent = getCertificateInstallIntent();
            FileLogger.info("Saving certificate in selected folder");
            try (OutputStream outputStream = activity.getContentResolver().openOutputStream(uri)) {
                if (outputStream != null) {
                    outputStream.write(intent.getByteArrayExtra(CERT_KEY));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void securityEvent(String event_name, long event_type) {
        FileLogger.info("securityEvent called");
        if (isOnpFeatureSupported()) {
            // Debounce: the first event opens a 1500 ms window and later events in it are dropped.
            // For example, with events at 0 and 800 ms, only the first domain is logged, at 1500
            // ms; an event at 1600 ms opens a new window.
            if (mTimer != null) {
                FileLogger.info("timer is on delay. ignore domain");
                return;
            }

            // The host name is kept now and reduced only when the timer fires.
            final RegistrableDomainExtractor extractor = new RegistrableDomainExtractor();
            extractor.setDomain(event_name);

            final Timer timer = new Timer();
            mTimer = timer;
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs once, so cancelling the timer here ends its thread.
                    timer.cancel();
                    if (isOnpFeatureSupported()) {
                        FileLogger.info("Time is over, need to handle the domain name event now");
                        // Cleared before the domain is reduced and logged, so the next event can
                        // open a new window even if either step fails.
                        mTimer = null;
                        String host_name;
                        try {
                            host_name = extractor.getRegistrableDomain();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            FileLogger.warn("could not reduce domain name: " + event_name);
                            return;
                        }
                        eventDBHandler.logHarmfulSite(host_name);
                    } else {
                        serviceIsNotSupportedStopFunctionality("domainBlocked(2)");
                    }
                }
            };

            mTimer.schedule(mTimerTask, TIMER_DELAY);
        } else {
            serviceIsNotSupportedStopFunctionality("domainBlocked(1)");
        }
    }

    public void serviceIsNotSupportedStopFunctionality(String from) {
        stopFunctionality();
        FileLogger.info("Onp service stop: not supported" + (TextUtils.isEmpty(from) ? "" : " (" + from + ")"));
    }

    public void setListenerToSuccessfulStarted(Runnable listener) {
        mServiceSuccessfulStartedListener = listener;
    }

    public void setShowAlertCallback(Runnable showAlertCallback) {
        this.showAlertCallback = showAlertCallback;
    }

    public void setUrlFilteringSwitchStatus(boolean status) {
        sp.edit().putBoolean(PreferenceKeys.URL_FILTERING_IS_ON, status).commit();
    }

    @Override
    public boolean shouldTryInitAgain() {
        // A mismatch means the feature is supported but the stored flag is explicitly false.
        boolean isFeatureFlagValueMismatch = isOnpFeatureSupported()
                && !sp.getBoolean(URL_FILTERING_FF_SP, true);
        // Retry in two cases: on a mismatch while the SDK is not initialized, or after a failed
        // init while the SDK is neither Ready nor Filtering.
        return (isFeatureFlagValueMismatch && UrlReputationSdk.getStatus().getStatus() == UrlFilteringStatus.Status.Not_Initialized) ||
                (hasInitFinished() && mInitFailed && UrlReputationSdk.getStatus().getStatus() != UrlFilteringStatus.Status.Ready && UrlReputationSdk.getStatus().getStatus() != UrlFilteringStatus.Status.Filtering);
    }

    public void startFiltering() {
        // When already filtering, only the connected flag is brought back to true; no new start is
        // made.
        if (UrlReputationSdk.getStatus().getStatus() == UrlFilteringStatus.Status.Filtering) {
            if (!isVpnInspectionConnected()) {
                setVpnInspectionIsConnected(true);
            }
        } else {
            // The flag is set before the start thread runs, and the start result is only logged.
            setVpnInspectionIsConnected(true);
            (new Thread() {
                public void run() {
                    FileLogger.info("Onp starting status is - " + UrlReputationSdk.startWithResult(context).description());
                }
            }).start();
        }
    }

    public void startFilteringIfNeeded() {
        // All four conditions must hold, including an ONP threat-state level of exactly 0 and the
        // SDK being Ready.
        if (ThreatStateManager.getInstance().getOnpState().getLevel() == 0 && isVpnInspectionConnected() && isUrlFilteringStatusOn()
                && UrlReputationSdk.getStatus().getStatus() == UrlFilteringStatus.Status.Ready) {
            startFiltering();
        } else {
            FileLogger.info("startFilteringIfNeeded - no need to start");
        }
    }

    public void stopFiltering() {
        (new Thread() {
            public void run() {
                UrlReputationSdk.stop();
                FileLogger.info("stop url filtering");
            }
        }).start();
    }

    public boolean toggleSslInspection(boolean status) {
        // Uses the SDK's current policy rather than the cached field, and returns false when the
        // SDK has none.
        Policy policy = UrlReputationSdk.getPolicy();
        if (policy != null) {
            policy.getSslSettings().setSslInspectionEnabled(status);
            UrlReputationSdk.setPolicy(policy, "");
            return true;
        }
        FileLogger.warn("policy is null, couldn't start SSL inspection");
        return false;
    }

    private static String getProductKey() {
        return "YOUR_PRODUCT_KEY";
    }

    @Override
    public String getName() {
        return "ONP Service";
    }

    @Override
    public void onSafeDNSFailure(IUrlReputationSdkEvents.SafeDnsFailure safeDnsFailure) {

    }

    @Override
    public void onSafeDNSStatus(boolean enabled, boolean safe) {

    }

    // Reduces a host name to its registrable domain; the listed suffixes count as two-part suffixes.
    private static class RegistrableDomainExtractor {
        String domain;
        /**
         * The listed two-part suffixes are the only ones treated as public suffixes; any other
         * host keeps just its last label as the suffix.
         */
        Set<String> secondLevelSuffixes = new HashSet<>(Arrays.asList("co.il", "ac.il", "org.il", "net.il", "gov.il", "muni.il", "idf.il"));

        private boolean isTwoPartSuffix(String[] domainParts) {
            String potentialSuffix = domainParts[domainParts.length - 2] + "." + domainParts[domainParts.length - 1];
            return secondLevelSuffixes.contains(potentialSuffix);
        }

        String getRegistrableDomain() {
            String[] parts = domain.split("\\.");
            String tld = parts[parts.length - 1];
            int domainIndex = parts.length - 2;

            if (isTwoPartSuffix(parts)) {
                tld = parts[parts.length - 2] + "." + tld;
                domainIndex = parts.length - 3;
            }

            return parts[domainIndex] + "." + tld;
        }

        void setDomain(String domain) {
            this.domain = domain;
        }
    }
}
