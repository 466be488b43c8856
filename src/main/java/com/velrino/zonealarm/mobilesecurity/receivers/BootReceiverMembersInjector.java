/*
 * Static setters for BootReceiver's package-private dependency fields, each a plain assignment of
 * its argument. The receiver relies on them only after it asks the application component to inject
 * it in onReceive.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import app.stats.PackageInspector;
import app.stats.ThreatScanner;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

public final class BootReceiverMembersInjector {
  /**
   * scanConfig is read only when building the boot-time MalwareAppNotification.
   */
  public static void injectScanConfig(BootReceiver instance, PackageInspector scanConfig) {
    instance.scanConfig = scanConfig;
  }

  /**
   * fileScanner runs scanAllApkFiles on the background executor.
   */
  public static void injectFileScanner(BootReceiver instance, ThreatScanner fileScanner) {
    instance.fileScanner = fileScanner;
  }

  /**
   * referrerManager is the one dependency that BootReceiver tolerates as null.
   */
  public static void injectReferrerManager(BootReceiver instance, InstallReferrerManager referrerManager) {
    instance.referrerManager = referrerManager;
  }

  public static void injectThreatUtils(BootReceiver instance, ThreatFactorUtils threatUtils) {
    instance.threatUtils = threatUtils;
  }

  /**
   * urlFilteringManager decides between starting filtering and stopping the feature.
   */
  public static void injectUrlFilteringManager(BootReceiver instance, UrlFilteringManager urlFilteringManager) {
    instance.urlFilteringManager = urlFilteringManager;
  }

  public static void injectAlertNotifier(BootReceiver instance, NotificationHelper alertNotifier) {
    instance.alertNotifier = alertNotifier;
  }
}
