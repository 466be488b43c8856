/*
 * Static setters that each assign one dependency to a SubscribeFragment field without checks: a
 * ForegroundServiceLauncher to foregroundServiceManager, an InstallReferrerManager to
 * installReferrerManager, a LicenseState to licenseUtils, a SummaryManager to summaryManager and a
 * NotificationHelper to zaNotificationManager. Call order does not matter, and a null argument is
 * stored as is.
 */
package app.ui.screens;

import alerts.LicenseState;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.fragments.SubscribeFragment;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;

import app.summary.SummaryManager;

public final class SubscribeFragmentInjector {
  public static void injectForegroundService(SubscribeFragment instance,
      ForegroundServiceLauncher foregroundService) {
    instance.foregroundServiceManager = foregroundService;
  }

  public static void injectInstallReferrerManager(SubscribeFragment instance,
      InstallReferrerManager installReferrerManager) {
    instance.installReferrerManager = installReferrerManager;
  }

  public static void injectUserState(SubscribeFragment instance, LicenseState userState) {
    instance.licenseUtils = userState;
  }

  public static void injectRepository(SubscribeFragment instance, SummaryManager repository) {
    instance.summaryManager = repository;
  }

  public static void injectNotificationBus(SubscribeFragment instance,
      NotificationHelper notificationBus) {
    instance.zaNotificationManager = notificationBus;
  }
}
