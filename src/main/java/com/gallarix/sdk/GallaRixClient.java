/*
 * Builds and runs the SDK's single client. It wires the SDK's collaborators through Dagger, then
 * drives authorization, registration and the scheduling of detection work. create() builds one
 * instance under a double-checked lock, and the constructor injects the fields, sets up logging,
 * stores the API key and plants any external policy or configuration. initialize() then takes one
 * of two paths: on a registered device it restarts the components; on first run it requests a
 * device configuration, whose arrival in onDeviceConfigurationReceived completes registration.
 * App, device and network detection each combine a stored integer mode with the server's
 * DetectionTypesConfig. Threat queries drop threats of disabled types and hand those to a
 * background report task.
 */
package com.gallarix.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.work.WorkManager;

import com.gallarix.core.common.logging.ILoggerCallback;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ApiProxy;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.utils.RootDetectionState;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.components.services.BackgroundService;
import com.gallarix.core.configuration.DeviceConfigurationManager;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.policy.enums.ThreatType;
import com.gallarix.core.registration.RegistrationResult;
import com.gallarix.core.server.LocalServerListener;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.PropertyInfo;
import com.gallarix.sdk.details.SBMRisk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import appcontext.AppContext;
import app.scan.work.AppListScheduler;
import app.push2.AppScanner;
import clear.DataClearer;
import clipboard.ClipboardProtector;
import org.apache.commons.collections4.CollectionUtils;
import app.di2.DaggerCoreComponent;
import app.di2.CoreComponent;
import app.di3.CoreComponentHolder;
import app.di3.SystemServicesModule;
import detection.config.DetectionTypesConfig;
import app.deviceproperties.DevicePropertiesReporter;
import app.dex.DexLoader;
import app.keepalive.KeepAliveManager;
import threat.listener.ThreatListenerHub;
import app.logging2.SbmLogger;
import app.prefs.AuthorizationTracker;
import app.prefs.PreferencesStore;
import javax.inject.Provider;
import app.remote.DeviceConfigClient;
import app.remote.PolicyClient;
import app.rootdetection.RootDetectionScheduler;
import app.di.DaggerSdkComponent;
import app.di.DelegatingSdkProvider;
import app.di.SdkComponent;
import support.MigrationStep;
import app.threat.ThreatCallback;
import app.threat.ThreatManager;
import factors.AppThreatFactorsUtils;
import app.threat2.ThreatReporter;
import app.wifi.MitmScheduler;

/**
 * This class is the heart of the GallaRix Mobile SDK and handles all its logic
 */
public final class GallaRixClient implements LocalServerListener {

    /**
     * Passed as the tag argument to notifier.scheduleOneTimeJob and logger.loadDex.
     */
    private static final String logTag = "h";

    /**
     * The collaborator fields below are package-private and are filled during
     * daggerComponent.inject(this) in the constructor. GallaRixClientInjector exposes a setter for
     * each one, so none may be read before that call.
     */
    Utils utils;
    MigrationStep deviceInitializer;
    PreferencesStore prefs;
    PolicyClient policyPlanter;

    AuthorizationTracker authorizationChecker;
    ThreatReporter riskNotifier;
    DeviceConfigClient deviceConfigPlanter;
    /**
     * Resolved lazily, only inside cancelAllJobs.
     */
    Provider<WorkManager> workManager;
    ScanController scanManager;
    MitmScheduler connectivityManager;
    AppScanner receiverManager;
    AppListScheduler notifier;
    Provider<AppContext> appContextProvider;
    com.gallarix.core.policy.PolicyKeyProvider policyUpdater;
    ThreatListenerHub malwareObserver;
    com.gallarix.core.policy.OddYaraDownloader policyManager;
    /**
     * stopAllServices checks this for null, but addListeners calls it directly.
     */
    LocalServerService localServer;
    com.gallarix.core.retry_msg.RetryMsgQueueScheduler eventQueue;
    ClipboardProtector clipboardProtector;
    DexLoader logger;
    KeepAliveManager syncManager;

    AppThreatFactorsUtils workerService;
    FileScanner fileScanner;
    ForegroundServiceUtils foregroundServiceUtils;

    RootDetectionScheduler rootDetector;
    DevicePropertiesReporter deviceThreatDetector;
    ThreatManager threatDetector;
    DeviceConfigurationManager deviceConfigurationManager;
    DataClearer sessionManager;

    private static final Object lock = new Object();
    /**
     * Volatile, so that a thread reading it outside the lock in create() sees a fully constructed
     * client.
     */
    private static volatile GallaRixClient instance;

    /**
     * Reset to false by each initialize() call, so that the first result of that call is delivered
     * even if its type matches lastResult.
     */
    private boolean eventFired = false;
    /**
     * Set to true by the first success event and never reset in this class, so a later failure
     * event leaves it true.
     */
    boolean ready = false;
    /**
     * Kept across initialize() calls; a null argument to initialize does not clear it.
     */
    private SBMAuthorizationCallback authorizationCallback;
    private SBMEventResult lastResult = null;
    private final SdkComponent daggerComponent;
    private Context context;

    /**
     * Called by the local server as a listener, and by onPolicyDownloaded with null URLs. Work
     * starts only once a policy timestamp above -1 is stored. On first run it also completes
     * registration: it clears the first-run flag, starts the callbacks and periodic jobs, and
     * fires success. If the flag were cleared after fireAuthorizedEvent, the callback's isReady()
     * would still return false.
     */
    @Override
    public void onDeviceConfigurationReceived(boolean updated, HashSet<String> urlsToPlant) {
        SbmLogger.logInfo("onDeviceConfigurationReceived");
        long policyLastModifiedTime = prefs.getLong(DevicePreferences.LongSettingKey.POLICY_LAST_MODIFIED);
        // With the timestamp at -1 the configuration is ignored here; onPolicyDownloaded replays
        // this method once a policy arrives.
        if (policyLastModifiedTime > -1) {
            DetectionTypesConfig detectionTypesConfig = prefs.getDetectionTypesConfig();
            applyAppsSettings(detectionTypesConfig);
            applyDeviceSettings(detectionTypesConfig, urlsToPlant);
            applyNetworkSettings(detectionTypesConfig, urlsToPlant);
            if (isRegistered()) {
                SbmLogger.logInfo("got device configuration for the first time");
                prefs.setFirstRun(false);
                policyManager.registerCallback();
                registerMalwareObserver();
                notifier.scheduleOneTimeJob(logTag);
                sessionManager.scheduleClear();
                String currentVersion = utils.getLibraryVersion();
                // Storing the version now makes the next initialize() see no SDK upgrade in
                // handleSdkUpgrade.
                prefs.setLibraryVersion(currentVersion);
                rootDetector.scheduleRootDetection(urlsToPlant);
                eventQueue.scheduleHourlyRetry();
                fireAuthorizedEvent(new SBMEventResult(0, null));
            }
        }
    }

    /**
     * Events not listed in the switch are ignored.
     */
    @Override
    public void onEvent(LocalServerService.LocalEvent event) {
        switch (event) {
            case POLICY_DOWNLOAD_FAILED:
                onPolicyDownloadFailed();
                break;
            case POLICY_DOWNLOADED:
                onPolicyDownloaded();
                break;
            case DEX_LOADED:
                onDexLoaded();
                break;
            case CONNECTED_TO_WIFI:
                onWifiConnected();
                break;
            case DEVICE_CONFIGURATION_FAILED:
                onDeviceConfigurationFailed();
                break;
            case AUTHORIZATION_FAILED:
                fireApiKeyInvalid();
                break;
            case DEVICE_REMOVED:
                onDeviceRemoved();
                break;
        }
    }

    /**
     * Either argument may be null, in which case that planter is left untouched; initialize later
     * checks the planters to decide whether to run the configuration immediately.
     */
    private void plantExternalConfig(String policy, String deviceConfiguration) {
        if (policy != null) {
            SbmLogger.logInfo("Planting external policy");
            policyPlanter.setExternalPolicy(policy);
        }

        if (deviceConfiguration != null) {
            SbmLogger.logInfo("Planting external device configuration");
            deviceConfigPlanter.setExternalConfig(deviceConfiguration);
        }
    }

    boolean isSetupComplete() {
        return prefs.isFirstScanCompleted();
    }

    /**
     * A value of 0 when unset means, in applyNetworkDetection, connectivity listeners plus a
     * scheduled connectivity job.
     */
    int getNetworkDetectionSettings() {
        return prefs.getIntValue("NETWORK_DETECTION_SETTINGS", 0);
    }

    /**
     * A null context throws NullPointerException on the first line, and a null or empty token
     * throws IllegalArgumentException before any component is built. The order matters: inject
     * must finish before any field is used, and the logging delegate must be set before the first
     * log call.
     */
    private GallaRixClient(Context context,
                    String token,
                    SBMLoggerCallback loggerCallback,
                    boolean isLoggingEnabled,
                    String policy,
                    String deviceConfiguration) {
        this.context = context.getApplicationContext();
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("apiKey is empty");
        }
        // The client passes itself into the core graph through DelegatingSdkProvider, and only the
        // application context goes to the system services module.
        CoreComponent coreComponent =
                DaggerCoreComponent
                        .newBuilder()
                        .delegatingSdkProvider(new DelegatingSdkProvider(this))
                        .systemServicesModule(new SystemServicesModule(this.context))
                        .build();
        // The core component is published statically before the SDK component is built from it.
        CoreComponentHolder.setCoreComponent(coreComponent);
        daggerComponent = DaggerSdkComponent.builder().coreComponent(coreComponent).build();
        daggerComponent.inject(this);
        // This needs appContextProvider, so it cannot move above inject.
        SbmLogger.setDelegate(appContextProvider.get());
        setupLogging(loggerCallback, isLoggingEnabled);
        SbmLogger.logInfo("init starts: " + utils.getUserAgent());
        plantExternalConfig(policy, deviceConfiguration);
        policyUpdater.checkKeys();
        prefs.setApiKey(token);
        // This receives the caller's context as given, not the application context stored in
        // this.context.
        scanManager.registerContext(context);
        ensureDeviceId();
    }

    /**
     * Used only after an SDK upgrade. When the migration step reports a version below 1, every
     * WorkManager job tagged by this SDK is cancelled.
     */
    private void registerInitCallback() {
        deviceInitializer.runMigrations(new MigrationStep.MigrationCallback() {
            @Override
            public void onMigrate(int currentVersion) {
                if (currentVersion < 1) {
                    cancelAllJobs();
                }

            }
        });
    }

    /**
     * Starts the service only on API 24 and 25: N is at least the lower bound and below O. For
     * example, API 25 starts it and API 26 does not.
     */
    private void startBackgroundService() {
        if (utils.isAndroidVersionGreaterOrEqualTo(Build.VERSION_CODES.N) && utils.isAndroidVersionLowerThan(Build.VERSION_CODES.O)) {
            Intent serviceIntent = new Intent(this.context, BackgroundService.class);
            this.context.startService(serviceIntent);
        }
    }

    private void stopAllServices() {
        // The first step that throws stops the remaining steps; the exception is logged, not
        // rethrown.
        try {
            if (localServer != null) {
                localServer.removeListener(this);
            }

            connectivityManager.onConnectivityChanged();
            receiverManager.unregisterReceiver();
            receiverManager.stopAlarm();

            deviceThreatDetector.stopScheduler();
            rootDetector.cancelRootDetection();

        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to stop all services", e);
        }
    }

    /**
     * Returns true when the stored library version differs from the running one, including when
     * nothing is stored yet, since equals(null) is false. The old version is read before it is
     * overwritten because fixCorruptionDataIfNeeded needs it. The true result makes initialize run
     * migrations instead of reapplying saved settings.
     */
    private boolean handleSdkUpgrade() {
        boolean changed = false;
        String oldLibraryVersion = prefs.getLibraryVersion();
        String currentLibraryVersion = utils.getLibraryVersion();
        if (!currentLibraryVersion.equals(oldLibraryVersion)) {
            // if app updated sdk
            SbmLogger.logInfo(String.format("SDK was upgraded from %s to %s", oldLibraryVersion, currentLibraryVersion));
            changed = true;
            fixCorruptionDataIfNeeded(oldLibraryVersion);
            logger.loadDex(logTag);
            prefs.setLibraryVersion(currentLibraryVersion);
            deviceConfigurationManager.runDeviceConfigurationNow();

            ApiProxy.registerConnectivityListeners(context, utils);

            // The threat-factor migration runs on its own named thread, so initialize does not
            // wait for it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    workerService.runMigration();
                }
            });

            thread.setName("SBM:worker-tf migration");
            thread.start();
        }

        return changed;
    }

    /**
     * Generates a random UUID once; later calls keep the stored value.
     */
    private void ensureDeviceId() {
        if (TextUtils.isEmpty(prefs.getDeviceUuid())) {
            prefs.setDeviceUuid(UUID.randomUUID().toString());
        }
    }

    /**
     * Returns null until create() has finished successfully.
     */
    static GallaRixClient getInstance() {
        return instance;
    }

    /**
     * Reapplies network and device detection after a dex load, using the stored apps mode as the
     * mode for both and no URL set.
     */
    private void applyDexSettings() {
        int detection = getAppsDetectionSettings();
        SbmLogger.logInfo("handleDexRelatedDetectionSettings settings: " + detection);
        DetectionTypesConfig detectionTypesConfig = prefs.getDetectionTypesConfig();
        applyNetworkDetection(detection, detectionTypesConfig, null);
        applyDeviceDetection(detection, detectionTypesConfig, null);
    }

    private void addListeners() {
        // Once a success has set ready, repeated initialize calls do not register this listener
        // again.
        if (!ready) {
            localServer.addListener(this);
            SbmLogger.logInfo("added listeners");
        }
    }

    /**
     * Returns true while the first-run flag is set, that is, until onDeviceConfigurationReceived
     * clears it.
     */
    private boolean isRegistered() {
        return prefs.isFirstRun();
    }

    /**
     * SBMClient is ready only after the first
     * configuration had been downloaded for the first time
     */
    private boolean isReady() {
        // Both conditions are needed: registration has completed, and a success event has fired in
        // this process.
        return !isRegistered() && ready;
    }

    /**
     * Fire an event that notifies the user that the API Key is not valid.
     */
    private void fireApiKeyInvalid() {
        // Type 1 marks a failure and type 0 a success throughout this class; only type 0 sets
        // ready.
        fireAuthorizedEvent(new SBMEventResult(1, "API Key is invalid"));
    }

    /**
     * Trigger only one time Apps detection schedule when Wifi connected.
     */
    private void onWifiConnected() {
        DetectionTypesConfig detectionTypesConfig = prefs.getDetectionTypesConfig();
        int detectionSettings = getAppsDetectionSettings();
        // Skipped when the apps mode is 1 or when the server configuration disables app detection.
        if (detectionSettings != 1
                && detectionTypesConfig.isAppsEnabled()) {
            notifier.scheduleOneTimeJob(logTag);
        }
    }

    private void onDeviceConfigurationFailed() {
        // Reported as a failure only during first run; afterwards a failed refresh is ignored.
        if (isRegistered()) {
            onRegistrationFailed(new RegistrationResult("Failed to get device configuration"));
        }
    }

    /**
     * Stops the services and deletes the property, root and MITM threats. It sets each cleared
     * flag so that a later apply*Detection call does not delete again, and resets the root state
     * to Normal.
     */
    private void onDeviceRemoved() {
        SbmLogger.logWarning("Device was removed and is no longer registered.");
        try {
            stopAllServices();
            threatDetector.deletePropertyThreatsExcept();
            prefs.setMaliciousDeviceSettingsDataCleared(true);

            threatDetector.deleteRootThreats();
            prefs.setMaliciousNetworkDataCleared(true);
            prefs.setRootDetectionState(RootDetectionState.Normal.name());
            prefs.setRootingDataCleared(true);

            threatDetector.deleteMitmThreats();

        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to stop all services", e);
        }
    }

    private void onDexLoaded() {
        SbmLogger.logInfo("onDexLoaded");
        applyDexSettings();
    }

    private void onPolicyDownloadFailed() {
        SbmLogger.logInfo("onPolicyDownloadFailed");
        if (isRegistered()) {
            onRegistrationFailed(new RegistrationResult("Failed to get policy"));
        }
    }

    /**
     * Covers the case where the configuration arrived before any policy and was held back by the
     * timestamp check in onDeviceConfigurationReceived.
     */
    private void onPolicyDownloaded() {
        SbmLogger.logInfo("onPolicyDownloaded");
        if (prefs.isFirstRun() && prefs.hasDeviceConfiguration()) {
            this.onDeviceConfigurationReceived(true, null);
        }
    }

    /**
     * Reads the stored apps mode, not the caller's value. setAppsDetectionSettings stores the
     * value before applying it, so the two agree on that path.
     */
    private void registerAppReceiver() {
        int detectionSettings = getAppsDetectionSettings();
        if (detectionSettings == 3
                || detectionSettings == 0) {
            receiverManager.registerReceiver();
        } else {
            SbmLogger.logInfo("We will not registered app receiver since it is configured as :"
                    + SBMDetectionSettings.convertSettingsToString(detectionSettings));
        }
    }

    private void registerMalwareObserver() {
        malwareObserver.addCallback(new ThreatCallback() {
            @Override
            public void onThreatsUpdated(List<ThreatAction> addedProfiles,
                                         List<BasicThreatModel> removedProfiles) {
                // An update with both lists empty fires nothing. Otherwise the client broadcasts
                // first, then reports the filtered risk list.
                if (CollectionUtils.isNotEmpty(addedProfiles) || CollectionUtils.isNotEmpty(removedProfiles)) {
                    // if we need to add a new malware status changed event
                    SbmLogger.logInfo("Malware status has changed");
                    fireStatusChangedEvent();
                    riskNotifier.report(getRisks());
                }
            }
        });
    }

    int getAppsDetectionSettings() {
        return prefs.getIntValue("APPS_DETECTION_SETTINGS", 0);
    }

    /**
     * Merges the group maps of the filtered active threats, and the first threat to list a group
     * id wins. For example, A {g1:x} then B {g1:y, g2:z} gives {g1:x, g2:z}.
     */
    Map<String, String> getThreatGroups() {
        syncManager.scheduleKeepAliveIfNeeded();
        Map<String, String> res = new HashMap<>();
        ArrayList<BasicThreatModel> threats = threatDetector.getActiveThreats(true);
        threats = filterThreats(threats);
        for (BasicThreatModel threatModel : threats) {
            Map<String, String> threatGroups = threatModel.getGroups();
            for (String groupId : threatGroups.keySet()) {
                if (!res.containsKey(groupId)) {
                    res.put(groupId, threatGroups.get(groupId));
                }
            }
        }
        return res;
    }

    int getDeviceDetectionSettings() {
        return prefs.getIntValue("DEVICE_DETECTION_SETTINGS", 0);
    }

    String getDeviceId() {
        return prefs.getDeviceUuid();
    }

    /**
     * Threats whose details are null are left out of the result.
     */
    List<SBMRisk> getRisks() {
        syncManager.scheduleKeepAliveIfNeeded();
        List<SBMRisk> risks = new ArrayList<>();
        ArrayList<BasicThreatModel> threatModelArrayList = filterThreats(threatDetector.getActiveThreats(true));
        for (BasicThreatModel threatModel : threatModelArrayList) {
            PolicyMitigationDetails details = threatModel.getDetails();
            if (details != null) {
                risks.add(new SBMRisk(threatModel.getThreatId(), details));
            }
        }

        return risks;
    }

    public SdkComponent getDaggerComponent() {
        return daggerComponent;
    }

    String getLibraryVersion() {
        return utils.getLibraryVersion();
    }

    /**
     * Adapts the caller's callback to the core logger, mapping info to level 0, warning to 1 and
     * error to 2. A null callback passes null through with the enabled flag.
     */
    private void setupLogging(SBMLoggerCallback loggerCallback, boolean isLoggingEnabled) {
        ILoggerCallback sbmv2LoggerCallback = null;
        if (loggerCallback != null) {
            sbmv2LoggerCallback = new ILoggerCallback() {
                @Override
                public void info(String msg) {
                    loggerCallback.onLog(0, msg);
                }

                @Override
                public void error(String msg) {
                    loggerCallback.onLog(2, msg);
                }

                @Override
                public void warning(String msg) {
                    loggerCallback.onLog(1, msg);
                }
            };
        }

        SbmLogger.setCallbackEnabled(isLoggingEnabled, sbmv2LoggerCallback);
    }

    private boolean isMitmPropertyThreat(boolean isMITMEnabled, BasicThreatModel newThreat, ThreatType threatType) {
        // Because of short-circuiting, the PropertyInfo cast runs only for PROPERTY threats.
        return !isMITMEnabled && threatType.equals(ThreatType.PROPERTY) && utils.isMITMProperty(((PropertyInfo) newThreat).getKey());
    }

    private void fireStatusChangedEvent() {
        SbmLogger.logInfo("fireStatusChangedEvent: com.gallarix.sdk.ACTION_STATUS_CHANGED");
        Intent statusChangedIntent = new Intent("com.gallarix.sdk.ACTION_STATUS_CHANGED");
        // setPackage limits the broadcast to receivers in the host app's own package.
        statusChangedIntent.setPackage(context.getPackageName());
        this.context.sendBroadcast(statusChangedIntent);
    }

    /**
     * The value is stored in every case but applied only when ready. Before that,
     * onDeviceConfigurationReceived or initialize picks it up from preferences.
     */
    void setNetworkDetectionSettings(int value) {
        SbmLogger.logInfo("setNetworksDetectionSettings: " + value);
        prefs.setNetworkDetectionSettings(value);
        if (isReady()) {
            applyNetworkDetection(value, prefs.getDetectionTypesConfig(), null);
        } else {
            SbmLogger.logWarning("SBMClient is not ready yet. Please call initialize method");
        }
    }

    /**
     * After the first success, every call returns the existing instance and ignores its arguments,
     * so a second call with another token changes nothing. If the constructor throws, instance
     * stays null and the next call tries again.
     */
    static GallaRixClient create(Context context, String token, SBMLoggerCallback loggerListener, boolean loggerActivated, String policy, String deviceConfiguration) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    GallaRixClient client = new GallaRixClient(context, token, loggerListener, loggerActivated, policy, deviceConfiguration);
                    instance = client;
                }
            }
        }

        return instance;
    }

    private void applyNetworkSettings(DetectionTypesConfig detectionTypesConfig, HashSet<String> urlsToPlant) {
        int networkSettings = getNetworkDetectionSettings();
        applyNetworkDetection(networkSettings, detectionTypesConfig, urlsToPlant);
    }

    /**
     * Modes are dispatched as follows. Mode 1, or network detection disabled by the configuration:
     * listeners are dropped and MITM threats are deleted once. Mode 2: no listeners, a scheduled
     * job. Mode 3 and mode 4: listeners without a job. Mode 0: listeners and a job. Any other
     * value changes nothing.
     */
    private void applyNetworkDetection(int settings, DetectionTypesConfig detectionTypesConfig, HashSet<String> urlsToPlant) {
        boolean isNetworkEnabled = detectionTypesConfig.isNetworkEnabled();
        if (isNetworkEnabled) {
            // Clearing the flag while enabled ensures that a later disable deletes the MITM
            // threats again.
            prefs.setMaliciousNetworkDataCleared(false);
        }

        if (settings == 1 || !isNetworkEnabled) {
            ApiProxy.unregisterConnectivityListeners(context, utils);
            connectivityManager.onConnectivityChanged();

            if (!isNetworkEnabled && !prefs.isMaliciousNetworkDataCleared()) {
                threatDetector.deleteMitmThreats();
                prefs.setMaliciousNetworkDataCleared(true);
            }
        } else if (settings == 2) {
            ApiProxy.unregisterConnectivityListeners(context, utils);
            connectivityManager.scheduleConnectivityJob(urlsToPlant);
        } else if (settings == 3) {
            ApiProxy.registerConnectivityListeners(context, utils);
            connectivityManager.onConnectivityChanged();
        } else if (settings == 0) {
            ApiProxy.registerConnectivityListeners(context, utils);
            connectivityManager.scheduleConnectivityJob(urlsToPlant);
        } else if (settings == 4) {
            ApiProxy.registerConnectivityListeners(context, utils);
            connectivityManager.onConnectivityChanged();
        }
    }

    /**
     * Only one success path fires from here, a restart on a registered device. The first-run path
     * defers its success event to onDeviceConfigurationReceived. Any exception is logged and
     * reported as a type 1 result.
     */
    void initialize(SBMAuthorizationCallback authorizationCallback) {
        SbmLogger.logInfo("initialize starts");
        eventFired = false;
        if (authorizationCallback != null) {
            this.authorizationCallback = authorizationCallback;
        }

        try {
            if (authorizationChecker.isAuthorizationAllowed()) {
                addListeners();
                startBackgroundService();
                // isRegistered() is false here once registration has completed, so this branch
                // restarts an existing installation; everything else goes to the first-run path.
                if (!isRegistered() && authorizationChecker.isFirstAttempt()) {
                    SbmLogger.logInfo("SBM was started and registered");
                    policyManager.registerCallback();
                    // On an upgrade, handleSdkUpgrade has already requested a fresh device
                    // configuration, which reapplies the settings. Otherwise the saved settings
                    // are reapplied directly here.
                    if (!handleSdkUpgrade()) {
                        SbmLogger.logInfo("Restarting components");
                        // if SDK started on existing version
                        DetectionTypesConfig detectionTypesConfig = prefs.getDetectionTypesConfig();
                        applyDeviceSettings(detectionTypesConfig, null);
                        applyAppsSettings(detectionTypesConfig);
                        applyNetworkSettings(detectionTypesConfig, null);
                        eventQueue.scheduleHourlyRetry();
                        sessionManager.scheduleClear();
                    } else {
                        registerInitCallback();
                    }

                    deviceConfigurationManager.scheduleDaily(false);
                    registerMalwareObserver();

                    // Firing success sets ready before the external-config check below.
                    fireAuthorizedEvent(new SBMEventResult(0, null));

                    // Planted external data triggers an immediate configuration run even on the
                    // restart path.
                    if (policyPlanter.getExternalPolicy() != null || deviceConfigPlanter.getExternalConfig() != null) {
                        SbmLogger.logInfo("Using external policy or device configuration while initializing");
                        deviceConfigurationManager.runDeviceConfigurationNow();
                    }
                    syncManager.scheduleKeepAliveIfNeeded();
                } else {
                    SbmLogger.logInfo("on first run");
                    deviceConfigurationManager.runDeviceConfigurationNow();
                    deviceInitializer.ensureInitialMigrationStep();
                }
            } else {
                fireAuthorizedEvent(new SBMEventResult(1, "API key is not valid"));
                stopAllServices();
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to init sdk", e);
            fireAuthorizedEvent(new SBMEventResult(1, "Failed to init sdk"));
        }
    }

    /**
     * Same store-then-apply-if-ready rule as setNetworkDetectionSettings.
     */
    void setDeviceDetectionSettings(int value) {
        SbmLogger.logInfo("setDeviceDetectionSettings: " + value);
        prefs.setDeviceDetectionSettings(value);
        if (isReady()) {
            applyDeviceDetection(value, prefs.getDetectionTypesConfig(), null);
        } else {
            SbmLogger.logWarning("SBMClient is not ready yet. Please call initialize method");
        }
    }

    private void onRegistrationFailed(RegistrationResult result) {
        // The app receiver is removed before the failure is reported to the callback.
        receiverManager.unregisterReceiver();
        fireAuthorizedEvent(new SBMEventResult(1, result.getMessage()));
    }

    void scanApps(SBMScanCallback cb, int appStatus, TimeUnit timeUnit, int... ids) {
        // Readiness is passed to the scanner rather than checked here, so the scanner decides how
        // to handle a call made too early.
        scanManager.startScan(context, cb, appStatus, timeUnit, isReady(), ids);
        syncManager.scheduleKeepAliveIfNeeded();
    }


    void scanFile(SBMFileScanCallback fileScanCallback, String filePath) {
        fileScanner.startFileScan(context, fileScanCallback, isReady(), filePath);
        syncManager.scheduleKeepAliveIfNeeded();
    }

    /**
     * When all four types are enabled, the input list itself is returned, unfiltered. Otherwise
     * each threat of a disabled type is moved to threatsToReport and reported in the background.
     * The order of the tests matters: handleRootProperty has a side effect and runs only when the
     * first two tests are false. For example, with network detection off, a MITM-key property
     * matches the second test, so it never triggers the root reset.
     */
    private ArrayList<BasicThreatModel> filterThreats(ArrayList<BasicThreatModel> threatModels) {
        ArrayList<BasicThreatModel> filtered = new ArrayList<>();
        ArrayList<BasicThreatModel> threatsToReport = new ArrayList<>();
        DetectionTypesConfig detectionTypesConfig = prefs.getDetectionTypesConfig();
        boolean isAppsEnabled = detectionTypesConfig.isAppsEnabled();
        boolean isNetworkEnabled = detectionTypesConfig.isNetworkEnabled();
        boolean isPropertiesEnabled = detectionTypesConfig.isPropertiesEnabled();
        boolean isRootEnabled = detectionTypesConfig.isRootEnabled();

        if (isAppsEnabled && isNetworkEnabled && isPropertiesEnabled && isRootEnabled) {
            return threatModels;
        }

        // The task is created before the loop because handleRootProperty may enable its root reset
        // during classification.
        ThreatReportTask threatsReporter = new ThreatReportTask(threatsToReport, threatDetector, prefs);
        for (BasicThreatModel threatModel : threatModels) {
            ThreatType type = threatModel.getThreatType();
            if (isApplicationThreat(isAppsEnabled, type) ||
                    isMitmPropertyThreat(isNetworkEnabled, threatModel, type) ||
                    handleRootProperty(isRootEnabled, threatModel, type, threatsReporter)
                            || isPropertyThreatToReport(isPropertiesEnabled, threatModel, type)) {
                threatsToReport.add(threatModel);
            } else {
                filtered.add(threatModel);
            }
        }

        if (CollectionUtils.isNotEmpty(threatsToReport)) {
            threatsReporter
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return filtered;
    }

    /**
     * Covers ordinary property threats. MITM and root keys are excluded because the network and
     * root flags govern them.
     */
    private boolean isPropertyThreatToReport(boolean isPropertiesEnabled, BasicThreatModel newThreat, ThreatType threatType) {
        return !isPropertiesEnabled && threatType.equals(ThreatType.PROPERTY) && !utils.isMITMProperty(((PropertyInfo) newThreat).getKey()) && !utils.isRoot(((PropertyInfo) newThreat).getKey());
    }

    private boolean handleRootProperty(boolean isRootEnabled, BasicThreatModel newThreat, ThreatType threatType, ThreatReportTask threatsReporter) {
        boolean isRootProperty = !isRootEnabled && threatType.equals(ThreatType.PROPERTY) && utils.isRoot(((PropertyInfo) newThreat).getKey());
        if (isRootProperty) {
            threatsReporter.enableRootReset();
        }

        return isRootProperty;
    }

    private boolean isApplicationThreat(boolean isAppsDetectionEnabled, ThreatType threatType) {
        return !isAppsDetectionEnabled && threatType.equals(ThreatType.APPLICATION);
    }

    /**
     * Cancels the eight SDK job tags one by one, resolving the WorkManager provider for each tag.
     */
    private void cancelAllJobs() {
        List<String> tags = Arrays.asList(
                "CONNECTIVITY_JOB",
                "CONNECTIVITY_CHANGE_JOB",
                "DEVICE_PROPERTIES_JOB",
                "ROOT_DETECTION_JOB",
                "POLICY_DOWNLOAD_JOB",
                "FAST_ANALYSIS_JOB",
                "APP_LIST_PROCESSOR_JOB",
                "EVENT_MSG_QUEUE_JOB"
        );

        for (String tag : tags) {
            workManager.get().cancelAllWorkByTag(tag);
        }
    }

    private void fixCorruptionDataIfNeeded(String oldSdkVersion) {
        int versionCode = utils.getVersionCodeFromVersionName(oldSdkVersion);
        // A return of -1 means the old version name could not be converted; this includes a first
        // install with no stored version.
        if (versionCode == -1) {
            return;
        }

        // Older SDK versions below this threshold have their stored detection types cleared.
        if (versionCode < 300603574) {
            SbmLogger.logInfo("Start fix corruption detection data (sdk version is in the bug version range)");
            prefs.clearCorruptedDetectionTypes();
        }
    }

    private void fireAuthorizedEvent(SBMEventResult result) {
        // The event is dropped only when it repeats the last result's type after an event has
        // already fired in this initialize cycle. For example, two successes in a row deliver
        // once, but a failure after a success is still delivered.
        if (lastResult == null || lastResult.getType() != result.getType() || !eventFired) {
            SbmLogger.logInfo("fireAuthorizedEvent: " + result);

            if (result.getType() == 0) {
                ready = true;
            }

            eventFired = true;
            lastResult = result;
            if (authorizationCallback != null) {
                authorizationCallback.onAuthorizationCompleted(isReady(), result);
            }
        }
    }

    /**
     * Same store-then-apply-if-ready rule as setNetworkDetectionSettings.
     */
    void setAppsDetectionSettings(int value) {
        SbmLogger.logInfo("setAppsDetectionSettings: " + value);
        prefs.setAppsDetectionSettings(value);
        if (isReady()) {
            applyAppsDetection(value, prefs.getDetectionTypesConfig());
        } else {
            SbmLogger.logWarning("SBMClient is not ready yet. Please call initialize method");
        }
    }

    private void applyAppsSettings(DetectionTypesConfig detectionTypesConfig) {
        int appsSettings = getAppsDetectionSettings();
        applyAppsDetection(appsSettings, detectionTypesConfig);
    }

    /**
     * Modes are dispatched as follows. Mode 1, or app detection disabled: no receiver, no alarm,
     * and app threats are deleted once. Mode 3: receiver only. Mode 2: alarm only. Mode 0: both.
     * Other values change nothing.
     */
    private void applyAppsDetection(int settings, DetectionTypesConfig detectionTypesConfig) {
        boolean isAppsEnabled = detectionTypesConfig.isAppsEnabled();

        if (isAppsEnabled) {
            prefs.setMaliciousAppsDataCleared(false);
        }

        if (settings == 1 || !isAppsEnabled) {
            receiverManager.unregisterReceiver();
            receiverManager.stopAlarm();
            if (!isAppsEnabled && !prefs.isMaliciousAppsDataCleared()) {
                threatDetector.deleteMalwareByType(ThreatType.APPLICATION);
                prefs.setMaliciousAppsDataCleared(true);
            }
        } else if (settings == 3) {
            registerAppReceiver();
            receiverManager.stopAlarm();
        } else if (settings == 2) {
            receiverManager.unregisterReceiver();
            receiverManager.startAlarm();
        } else if (settings == 0) {
            registerAppReceiver();
            receiverManager.startAlarm();
        }
    }

    private void applyDeviceSettings(DetectionTypesConfig detectionTypesConfig, HashSet<String> urlsToPlant) {
        int settings = getDeviceDetectionSettings();
        applyDeviceDetection(settings, detectionTypesConfig, urlsToPlant);
    }

    /**
     * Properties and root are handled independently. A disabled type is stopped and its stored
     * threats are deleted once, guarded by its cleared flag. Mode 1 then stops both schedulers,
     * and any other mode schedules the enabled ones. For example, mode 2 with properties on and
     * root off schedules the property report and cancels root detection.
     */
    private void applyDeviceDetection(int settings, DetectionTypesConfig detectionTypesConfig, HashSet<String> urlsToPlant) {
        boolean isPropertiesEnabled = detectionTypesConfig.isPropertiesEnabled();
        boolean isRootEnabled = detectionTypesConfig.isRootEnabled();
        if (isPropertiesEnabled) {
            prefs.setMaliciousDeviceSettingsDataCleared(false);
        } else {
            deviceThreatDetector.stopScheduler();
            if (!prefs.isMaliciousDeviceSettingsDataCleared()) {
                threatDetector.deletePropertyThreatsExcept();
                prefs.setMaliciousDeviceSettingsDataCleared(true);
            }
        }

        if (isRootEnabled) {
            prefs.setRootingDataCleared(false);
        } else {
            rootDetector.cancelRootDetection();
            if (!prefs.isRootingDataCleared()) {
                threatDetector.deleteRootThreats();
                prefs.setRootDetectionState(RootDetectionState.Normal.name());
                prefs.setRootingDataCleared(true);
            }
        }

        if (settings == 1) {
            deviceThreatDetector.stopScheduler();
            rootDetector.cancelRootDetection();
        } else {
            if (isPropertiesEnabled) {
                deviceThreatDetector.schedulePeriodicReport(urlsToPlant);
            }

            if (isRootEnabled) {
                rootDetector.scheduleRootDetection(urlsToPlant);
            }
        }
    }

    void setForegroundServiceRunning(boolean isRunning) {
        foregroundServiceUtils.setForegroundServiceRunning(isRunning);
    }

    /**
     * Return codes are 4 when not ready, 3 when the policy disables clipboard protection, 1 when
     * protection throws, and 0 on success. The readiness check comes first.
     */
    int addClipboardProtection(Dialog dialog) {
        if (!isReady()) {
            SbmLogger.logInfo("Not adding clipboard protection to dialog, SDK is not initialized yet");
            return 4;
        }

        if (!clipboardProtector.isClipboardProtectionEnabled()) {
            SbmLogger.logInfo("Not adding clipboard protection to dialog, clipboard protection is disabled by policy");
            return 3;
        }

        SbmLogger.logInfo("Adding clipboard protection to all views in dialog");
        try {
            clipboardProtector.protectDialog(dialog);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to add clipboard protection", e);
            return 1;
        }
        return 0;
    }

}
