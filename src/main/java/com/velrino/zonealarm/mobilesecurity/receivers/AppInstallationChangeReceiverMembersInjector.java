/*
 * Static setters that write each of AppInstallationChangeReceiver's package-private dependency
 * fields. The receiver reads them only after onReceive asks the application component to inject
 * it. Each method just assigns its argument, so passing null leaves that field null.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import app.store.EventDbHelper;
import alerts.AlertedAppsManager;
import alerts.LicenseState;

import com.velrino.zonealarm.mobilesecurity.Events.db.AppEventDB;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import app.stats.PackageInspector;

public final class AppInstallationChangeReceiverMembersInjector {
  /**
   * The receiver reads scanConfig only when building a MalwareAppNotification.
   */
  public static void injectScanConfig(AppInstallationChangeReceiver instance, PackageInspector scanConfig) {
    instance.scanConfig = scanConfig;
  }

  /**
   * appEventDb is used only by the background deletion of events for removed apps.
   */
  public static void injectEventDb(AppInstallationChangeReceiver instance, AppEventDB appEventDb) {
    instance.appEventDb = appEventDb;
  }

  public static void injectPackageEventTracker(AppInstallationChangeReceiver instance, EventDbHelper packageEventTracker) {
    instance.packageEventTracker = packageEventTracker;
  }

  /**
   * licenseChecker is the first dependency consulted, and an inactive license stops all other
   * work.
   */
  public static void injectLicenseChecker(AppInstallationChangeReceiver instance, LicenseState licenseChecker) {
    instance.licenseChecker = licenseChecker;
  }

  /**
   * threatRepository builds the record map, shows the popup, stores new threats and removes
   * uninstalled apps.
   */
  public static void injectThreatRepository(AppInstallationChangeReceiver instance, AlertedAppsManager threatRepository) {
    instance.threatRepository = threatRepository;
  }

  public static void injectThreatUtils(AppInstallationChangeReceiver instance, ThreatFactorUtils threatUtils) {
    instance.threatUtils = threatUtils;
  }

  public static void injectAlertNotifier(AppInstallationChangeReceiver instance, NotificationHelper alertNotifier) {
    instance.alertNotifier = alertNotifier;
  }
}
