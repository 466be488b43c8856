/*
 * Static setters that each assign one dependency to a package-visible field of MitmIntentService,
 * one method per field. They perform no checks, and a later call replaces the earlier value.
 */
package com.velrino.zonealarm.mobilesecurity.lacoon.mitm;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

import alerts.AppHelper;
import alerts.LicenseState;
import alerts.NetworkNameProvider;

import app.captive.CaptivePortalChecker;
import app.scan.alarm.BackgroundScanScheduler;
import app.store.EventDbHelper;
import app.threat3.SdkService;

import app.security.RootChecker;

public final class MitmIntentServiceInjector {

    public static void injectWifiIdResolver(MitmIntentService arg, NetworkNameProvider val) {
        arg.wifiIdResolver = val;
    }

    public static void injectScanSettings(MitmIntentService arg, BackgroundScanScheduler val) {
        arg.scanSettings = val;
    }

    public static void injectScanPolicy(MitmIntentService arg, EventDbHelper val) {
        arg.scanPolicy = val;
    }

    public static void injectLicenseManager(MitmIntentService arg, LicenseState val) {
        arg.licenseManager = val;
    }

    public static void injectNetworkUtils(MitmIntentService arg, CaptivePortalChecker val) {
        arg.networkUtils = val;
    }

    /**
     * The RootChecker stored here is the object whose current result handleCheckMitm clears before
     * each non-foreground scan.
     */
    public static void injectScanResultStore(MitmIntentService arg, RootChecker val) {
        arg.scanResultStore = val;
    }

    /**
     * The SdkService set here supplies the client whose asynchronous scan handleCheckMitm starts.
     */
    public static void injectSecurityScanner(MitmIntentService arg, SdkService val) {
        arg.securityScanner = val;
    }

    public static void injectThreatFactor(MitmIntentService arg, ThreatFactorUtils val) {
        arg.threatFactor = val;
    }

    public static void injectAppUtils(MitmIntentService arg, AppHelper val) {
        arg.appUtils = val;
    }

    /**
     * The manager set here is used by resetWifiScanState to cancel and reschedule the periodic
     * scan.
     */
    public static void injectWifiMitmManager(MitmIntentService arg, WifiMitmManager val) {
        arg.wifiMitmManager = val;
    }

    public static void injectNotificationManager(MitmIntentService arg, NotificationHelper val) {
        arg.notificationManager = val;
    }

}
