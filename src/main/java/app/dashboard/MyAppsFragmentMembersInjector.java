/*
 * Static setters that each write one dependency into a MyAppsFragment's package-private fields;
 * sharing the package lets them reach those fields without accessors.
 */
package app.dashboard;

import app.stats.PackageInspector;
import app.stats.ThreatScanner;
import app.settings.ProtectionEventListener;
import app.store.ApkFileDbHelper;

import alerts.PermissionHelper;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

/**
 * Final with only static members; each call overwrites its field with the given value, null
 * included, and does nothing else.
 */
public final class MyAppsFragmentMembersInjector {

    public static void injectAppStatusChecker(MyAppsFragment instance, PackageInspector appStatusChecker) {
        instance.appStatusChecker = appStatusChecker;
    }

    public static void injectApkFileCounter(MyAppsFragment instance, ThreatScanner apkFileCounter) {
        instance.apkFileCounter = apkFileCounter;
    }

    public static void injectApkRemovalHelper(MyAppsFragment instance, ApkFileDbHelper apkRemovalHelper) {
        instance.apkRemovalHelper = apkRemovalHelper;
    }

    public static void injectDialogHelper(MyAppsFragment instance, PermissionHelper dialogHelper) {
        instance.dialogHelper = dialogHelper;
    }

    /**
     * threatFactorUtils and eventLogger are read on every onCreateView, so both must be set before
     * the view is created; the order of the setter calls does not matter.
     */
    public static void injectThreatFactorUtils(MyAppsFragment instance, ThreatFactorUtils threatFactorUtils) {
        instance.threatFactorUtils = threatFactorUtils;
    }

    public static void injectEventLogger(MyAppsFragment instance, ProtectionEventListener eventLogger) {
        instance.eventLogger = eventLogger;
    }

    public static void injectNotificationManager(MyAppsFragment instance, NotificationHelper notificationManager) {
        instance.notificationManager = notificationManager;
    }
    
}
