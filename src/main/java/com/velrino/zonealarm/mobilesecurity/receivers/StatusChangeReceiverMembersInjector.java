package com.velrino.zonealarm.mobilesecurity.receivers;

import app.callback.ActivationController;
import app.stats.PackageInspector;
import app.store.EventDbHelper;
import alerts.AlertedAppsManager;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

/**
 * Static setters that assign each of StatusChangeReceiver's package-private dependency fields. The
 * receiver uses them only after its onReceive has asked the application component to inject it.
 * Each setter stores its argument as given.
 */
public final class StatusChangeReceiverMembersInjector {
  /**
   * scanConfig is passed into the MalwareAppNotification built on each broadcast.
   */
  public static void injectScanConfig(StatusChangeReceiver instance, PackageInspector scanConfig) {
    instance.scanConfig = scanConfig;
  }

  /**
   * packageEventTracker starts the asynchronous event processing.
   */
  public static void injectPackageEventTracker(StatusChangeReceiver instance,
      EventDbHelper packageEventTracker) {
    instance.packageEventTracker = packageEventTracker;
  }

  public static void injectConnectionHandler(StatusChangeReceiver instance,
      ActivationController connectionHandler) {
    instance.connectionHandler = connectionHandler;
  }

  /**
   * threatRepository updates the alerted model while the app is in the background.
   */
  public static void injectThreatRepository(StatusChangeReceiver instance,
      AlertedAppsManager threatRepository) {
    instance.threatRepository = threatRepository;
  }

  public static void injectThreatUtils(StatusChangeReceiver instance, ThreatFactorUtils threatUtils) {
    instance.threatUtils = threatUtils;
  }

  public static void injectAlertNotifier(StatusChangeReceiver instance,
      NotificationHelper alertNotifier) {
    instance.alertNotifier = alertNotifier;
  }
}
