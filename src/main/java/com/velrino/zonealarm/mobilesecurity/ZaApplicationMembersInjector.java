/*
 * Sets ZaApplication's package-private fields through static methods, each of which writes its
 * argument straight into the matching field. It sits in the same package so that it can reach
 * those fields. No setter checks for null or depends on another, so the calls can come in any
 * order, but they must all happen before onCreate reads the fields. The preferences value set here
 * is later replaced in initStartup.
 */
package com.velrino.zonealarm.mobilesecurity;

import android.content.SharedPreferences;

import app.stats.PackageInspector;
import app.stats.ThreatScanner;
import app.scan.alarm.BackgroundScanScheduler;
import app.store.EventDbHelper;
import push.SessionManager;
import app.callback.ActivationController;
import app.activation3.ActivationClient;
import app.summary.SummaryManager;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;

import alerts.AppHelper;
import alerts.AppStartup;
import alerts.LicenseState;
import alerts.PreferenceMigrator;

import app.security.RootChecker;

import startup.ServiceInitializer;

/**
 * Has only static methods and holds no state of its own, so it is never instantiated.
 */
public final class ZaApplicationMembersInjector {
    /**
     * A later call replaces the earlier value, because nothing is kept in this class.
     */
    public static void injectReputationClient(ZaApplication app, PackageInspector reputationClient) {
        app.reputationClient = reputationClient;
    }

    public static void injectConfigProvider(ZaApplication app, ThreatScanner configProvider) {
        app.configProvider = configProvider;
    }

    public static void injectAppUpdateChecker(ZaApplication app, BackgroundScanScheduler appUpdateChecker) {
        app.appUpdateChecker = appUpdateChecker;
    }

    public static void injectVpnManager(ZaApplication app, EventDbHelper vpnManager) {
        app.vpnManager = vpnManager;
    }

    public static void injectSessionManager(ZaApplication app, SessionManager sessionManager) {
        app.sessionManager = sessionManager;
    }

    public static void injectAppLifecycle(ZaApplication app, ActivationController appLifecycle) {
        app.appLifecycle = appLifecycle;
    }

    public static void injectForegroundService(ZaApplication app, ForegroundServiceLauncher foregroundService) {
        app.foregroundService = foregroundService;
    }

    public static void injectInstallReferrerManager(ZaApplication app, InstallReferrerManager installReferrerManager) {
        app.installReferrerManager = installReferrerManager;
    }

    public static void injectBackgroundManager(ZaApplication app, AppStartup backgroundManager) {
        app.backgroundManager = backgroundManager;
    }

    public static void injectDataStore(ZaApplication app, ActivationClient dataStore) {
        app.dataStore = dataStore;
    }

    /**
     * deviceInfo is the only public target field, yet it is set in the same way as the
     * package-private ones.
     */
    public static void injectDeviceInfo(ZaApplication app, LicenseState deviceInfo) {
        app.deviceInfo = deviceInfo;
    }

    public static void injectWorkScheduler(ZaApplication app, PreferenceMigrator workScheduler) {
        app.workScheduler = workScheduler;
    }

    public static void injectInitializer(ZaApplication app, ServiceInitializer initializer) {
        app.initializer = initializer;
    }

    public static void injectFeatureFlags(ZaApplication app, RootChecker featureFlags) {
        app.featureFlags = featureFlags;
    }

    /**
     * The value stored here lasts only until initStartup reassigns preferences from
     * getSharedPreferences.
     */
    public static void injectPreferences(ZaApplication app, SharedPreferences preferences) {
        app.preferences = preferences;
    }

    public static void injectReminderScheduler(ZaApplication app, SummaryManager reminderScheduler) {
        app.reminderScheduler = reminderScheduler;
    }

    public static void injectThreatFactorUtils(ZaApplication app, ThreatFactorUtils threatFactorUtils) {
        app.threatFactorUtils = threatFactorUtils;
    }

    public static void injectUrlFilteringManager(ZaApplication app, UrlFilteringManager urlFilteringManager) {
        app.urlFilteringManager = urlFilteringManager;
    }

    public static void injectSettings(ZaApplication app, AppHelper settings) {
        app.settings = settings;
    }

    /**
     * onCreate passes this same instance to the foreground service launcher and uses it for every
     * notification action.
     */
    public static void injectNotifications(ZaApplication app, NotificationHelper notifications) {
        app.notifications = notifications;
    }

}
