/*
 * Gives code outside GallaRixClient write access to its package-private collaborator fields, with
 * one static setter per field that takes the target client first. The setters are independent of
 * each other and may run in any order. GallaRixClient's constructor reads appContextProvider,
 * utils, policyPlanter, deviceConfigPlanter, policyUpdater, prefs and scanManager right after
 * daggerComponent.inject(this), so those must be filled by the time inject returns.
 */
package com.gallarix.sdk;

import androidx.work.WorkManager;

import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.configuration.DeviceConfigurationManager;
import com.gallarix.core.server.LocalServerService;

import appcontext.AppContext;
import app.scan.work.AppListScheduler;
import app.push2.AppScanner;
import clear.DataClearer;
import clipboard.ClipboardProtector;
import app.deviceproperties.DevicePropertiesReporter;
import app.dex.DexLoader;
import app.keepalive.KeepAliveManager;
import threat.listener.ThreatListenerHub;
import app.prefs.AuthorizationTracker;
import app.prefs.PreferencesStore;
import javax.inject.Provider;
import app.remote.DeviceConfigClient;
import app.remote.PolicyClient;
import app.rootdetection.RootDetectionScheduler;
import support.MigrationStep;
import app.threat.ThreatManager;
import factors.AppThreatFactorsUtils;
import app.threat2.ThreatReporter;
import app.wifi.MitmScheduler;

/**
 * Static setters that fill GallaRixClient's package-private fields. Each one only assigns, with
 * no checks, so a null is stored as given. All must be set before the client reads any of them.
 */
public final class GallaRixClientInjector {
    /**
     * Used in the constructor's first log line and for the version comparisons in
     * handleSdkUpgrade.
     */
    public static void setUtils(GallaRixClient app, Utils utils) {
        app.utils = utils;
    }

    /**
     * Takes Object and casts it: a wrong type throws ClassCastException here, while null passes
     * the cast and is stored.
     */
    public static void setFileScanner(GallaRixClient app, Object fileScanner) {
        app.fileScanner = (FileScanner) fileScanner;
    }

    /**
     * The client reads and writes nearly all of its state through this store, starting in the
     * constructor.
     */
    public static void setPrefs(GallaRixClient app, PreferencesStore prefs) {
        app.prefs = prefs;
    }

    /**
     * The provider is resolved only when cancelAllJobs runs after an SDK migration.
     */
    public static void setWorkManager(GallaRixClient app, Provider<WorkManager> workManager) {
        app.workManager = workManager;
    }

    public static void setDeviceConfigurationManager(GallaRixClient app, DeviceConfigurationManager deviceConfigurationManager) {
        app.deviceConfigurationManager = deviceConfigurationManager;
    }

    public static void setThreatDetector(GallaRixClient app, ThreatManager threatDetector) {
        app.threatDetector = threatDetector;
    }

    public static void setDeviceThreatDetector(GallaRixClient app, DevicePropertiesReporter deviceThreatDetector) {
        app.deviceThreatDetector = deviceThreatDetector;
    }

    public static void setRootDetector(GallaRixClient app, RootDetectionScheduler rootDetector) {
        app.rootDetector = rootDetector;
    }

    public static void setEventQueue(GallaRixClient app, com.gallarix.core.retry_msg.RetryMsgQueueScheduler eventQueue) {
        app.eventQueue = eventQueue;
    }

    public static void setReceiverManager(GallaRixClient app, AppScanner receiverManager) {
        app.receiverManager = receiverManager;
    }

    public static void setPolicyManager(GallaRixClient app, com.gallarix.core.policy.OddYaraDownloader policyManager) {
        app.policyManager = policyManager;
    }

    public static void setPolicyUpdater(GallaRixClient app, com.gallarix.core.policy.PolicyKeyProvider policyUpdater) {
        app.policyUpdater = policyUpdater;
    }

    public static void setLogger(GallaRixClient app, DexLoader logger) {
        app.logger = logger;
    }

    /**
     * Receives a new threat callback each time the client runs registerMalwareObserver.
     */
    public static void setMalwareObserver(GallaRixClient app, ThreatListenerHub malwareObserver) {
        app.malwareObserver = malwareObserver;
    }

    /**
     * Same cast as setFileScanner; the constructor then calls registerContext on the value.
     */
    public static void setScanManager(GallaRixClient app, Object scanManager) {
        app.scanManager = (ScanController) scanManager;
    }

    public static void setConnectivityManager(GallaRixClient app, MitmScheduler connectivityManager) {
        app.connectivityManager = connectivityManager;
    }

    public static void setNotifier(GallaRixClient app, AppListScheduler notifier) {
        app.notifier = notifier;
    }

    /**
     * The client's stopAllServices tolerates null here, but addListeners does not.
     */
    public static void setLocalServer(GallaRixClient app, LocalServerService localServer) {
        app.localServer = localServer;
    }

    public static void setSessionManager(GallaRixClient app, DataClearer sessionManager) {
        app.sessionManager = sessionManager;
    }

    public static void setForegroundServiceUtils(GallaRixClient app, ForegroundServiceUtils foregroundServiceUtils) {
        app.foregroundServiceUtils = foregroundServiceUtils;
    }

    /**
     * Consulted at the start of every initialize() call to decide between starting and stopping
     * services.
     */
    public static void setAuthorizationChecker(GallaRixClient app, AuthorizationTracker authorizationChecker) {
        app.authorizationChecker = authorizationChecker;
    }

    /**
     * get() is called once in the constructor to set the logger's delegate.
     */
    public static void setAppContextProvider(GallaRixClient app, Provider<AppContext> appContextProvider) {
        app.appContextProvider = appContextProvider;
    }

    public static void setWorkerService(GallaRixClient app, AppThreatFactorsUtils workerService) {
        app.workerService = workerService;
    }

    /**
     * The constructor may plant an external device configuration into this client, and initialize
     * reads it back.
     */
    public static void setDeviceConfigPlanter(GallaRixClient app, DeviceConfigClient deviceConfigPlanter) {
        app.deviceConfigPlanter = deviceConfigPlanter;
    }

    /**
     * The constructor may plant an external policy into this client, and initialize reads it back.
     */
    public static void setPolicyPlanter(GallaRixClient app, PolicyClient policyPlanter) {
        app.policyPlanter = policyPlanter;
    }

    public static void setClipboardProtector(GallaRixClient app, ClipboardProtector clipboardProtector) {
        app.clipboardProtector = clipboardProtector;
    }

    public static void setSyncManager(GallaRixClient app, KeepAliveManager syncManager) {
        app.syncManager = syncManager;
    }

    public static void setRiskNotifier(GallaRixClient app, ThreatReporter riskNotifier) {
        app.riskNotifier = riskNotifier;
    }

    public static void setDeviceInitializer(GallaRixClient app, MigrationStep deviceInitializer) {
        app.deviceInitializer = deviceInitializer;
    }
}
