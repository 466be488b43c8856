/*
 * Supplies a MainActivity with sixteen collaborators, one static method per field, each copying
 * its argument into a distinct field of the activity. The methods share no state and impose no
 * order among themselves; the caller decides when each runs. Nothing checks for null, so a null
 * argument is stored as given, and calling a method again overwrites the previous reference.
 */
package app.injector;

import android.content.SharedPreferences;

import app.callback.ActivationController;
import app.stats.PackageInspector;

import alerts.AppHelper;
import alerts.AppStartup;
import alerts.LicenseState;
import alerts.PermissionHelper;
import alerts.PermissionReporter;

import app.captive.CaptivePortalChecker;
import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import app.security.RootChecker;
import push.OneSignalApi;

/**
 * MainActivity sits in a different package, so every target field must stay public; narrowing any
 * of them breaks the matching method here.
 */
public final class MainActivityMembersInjector {
    public static void injectMainPresenter(MainActivity instance,
                                           PackageInspector packageInspector) {
        instance.configProvider = packageInspector;
    }

    public static void injectMainNavigator(MainActivity instance,
                                           ActivationController activationController) {
        instance.flavorApi = activationController;
    }

    public static void injectMainSettings(MainActivity instance, AppStartup appStartup) {
        instance.launchServices = appStartup;
    }

    public static void injectMainTracker(MainActivity instance, LicenseState licenseState) {
        instance.licenseUtils = licenseState;
    }

    public static void injectMainFlow(MainActivity instance, PermissionReporter permissionReporter) {
        // To trace the PermissionReporter inside the activity, search for logUtils, the field it
        // is stored in.
        instance.logUtils = permissionReporter;
    }

    public static void injectMainThreatTracker(MainActivity instance,
                                               MitmScheduleController mitmScheduleController) {
        instance.mitmManager = mitmScheduleController;
    }

    public static void injectMainCapturePolicy(MainActivity instance,
                                               CaptivePortalChecker captivePortalChecker) {
        // Code in the activity reaches the captive portal checker through networkUtils, not
        // through a field named after its type.
        instance.networkUtils = captivePortalChecker;
    }

    public static void injectMainScheduler(MainActivity instance, OneSignalApi oneSignalApi) {
        // The OneSignalApi instance ends up in scanHelper, so its uses in the activity appear
        // under that name.
        instance.scanHelper = oneSignalApi;
    }

    public static void injectMainDataSource(MainActivity instance,
                                            PermissionHelper permissionHelper) {
        instance.permissionUtils = permissionHelper;
    }

    public static void injectMainAnalytics(MainActivity instance, RootChecker rootChecker) {
        instance.rootChecker = rootChecker;
    }

    public static void injectMainPreferences(MainActivity instance,
                                             SharedPreferences sharedPreferences) {
        // Here the preferences go into sp, whereas ClientConsentActivity keeps them in
        // sharedPreferences.
        instance.sp = sharedPreferences;
    }

    public static void injectMainThreatUtils(MainActivity instance,
                                             ThreatFactorUtils threatFactorUtils) {
        instance.threatFactorUtils = threatFactorUtils;
    }

    public static void injectMainTrackerProvider(MainActivity instance,
                                                 ProtectionEventListener protectionEventListener) {
        // tracker is the field name that the main, splash and tutorial activities and the tutorial
        // fragments all use for the ProtectionEventListener.
        instance.tracker = protectionEventListener;
    }

    public static void injectMainUrlFiltering(MainActivity instance,
                                              UrlFilteringManager urlFilteringManager) {
        instance.urlFilteringManager = urlFilteringManager;
    }

    public static void injectMainFragmentRouter(MainActivity instance, AppHelper appHelper) {
        instance.utils = appHelper;
    }

    public static void injectMainNotifications(MainActivity instance,
                                               NotificationHelper notificationHelper) {
        instance.zaNotificationManager = notificationHelper;
    }
}
