/*
 * Static setters that each assign one dependency to one SettingsFragment field, with no checks.
 * Call order therefore does not matter, and a null argument is stored unchanged. The field written
 * is the one named in each body, which often differs from the method and parameter names.
 */
package app.ui.screens;

import android.content.SharedPreferences;

import app.stats.PackageInspector;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.fragments.SettingsFragment;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import app.callback.ActivationController;

import alerts.AppHelper;
import alerts.LicenseState;
import alerts.PermissionHelper;

import app.scan.alarm.BackgroundScanScheduler;

import app.summary.SummaryManager;

import app.settings.ProtectionEventListener;

public final class SettingsFragmentInjector {
  /**
   * A PackageInspector goes to apkUtils.
   */
  public static void injectSettingsStore(SettingsFragment instance,
      PackageInspector settingsStore) {
    instance.apkUtils = settingsStore;
  }

  /**
   * A BackgroundScanScheduler goes to backgroundScanAlarmManager.
   */
  public static void injectBillingStore(SettingsFragment instance,
      BackgroundScanScheduler billingStore) {
    instance.backgroundScanAlarmManager = billingStore;
  }

  /**
   * An ActivationController goes to settingsHelper.
   */
  public static void injectLicenseStore(SettingsFragment instance,
      ActivationController licenseStore) {
    instance.settingsHelper = licenseStore;
  }

  public static void injectUserState(SettingsFragment instance, LicenseState userState) {
    instance.licenseUtils = userState;
  }

  public static void injectMitmDetector(SettingsFragment instance,
      MitmScheduleController mitmDetector) {
    instance.mitmManager = mitmDetector;
  }

  /**
   * A PermissionHelper goes to permissionUtils.
   */
  public static void injectVpnStore(SettingsFragment instance, PermissionHelper vpnStore) {
    instance.permissionUtils = vpnStore;
  }

  /**
   * The SharedPreferences go to sp.
   */
  public static void injectPreferences(SettingsFragment instance, SharedPreferences preferences) {
    instance.sp = preferences;
  }

  /**
   * A SummaryManager goes to summaryManager.
   */
  public static void injectRepository(SettingsFragment instance, SummaryManager repository) {
    instance.summaryManager = repository;
  }

  public static void injectThreatFactorUtils(SettingsFragment instance,
      ThreatFactorUtils threatFactorUtils) {
    instance.threatFactorUtils = threatFactorUtils;
  }

  /**
   * A ProtectionEventListener goes to tracker.
   */
  public static void injectDeviceInfo(SettingsFragment instance, ProtectionEventListener deviceInfo) {
    instance.tracker = deviceInfo;
  }

  public static void injectUrlFilteringManager(SettingsFragment instance,
      UrlFilteringManager urlFilteringManager) {
    instance.urlFilteringManager = urlFilteringManager;
  }

  /**
   * An AppHelper goes to utils.
   */
  public static void injectSettings(SettingsFragment instance, AppHelper settings) {
    instance.utils = settings;
  }

  /**
   * A NotificationHelper goes to zaNotificationManager.
   */
  public static void injectNotificationBus(SettingsFragment instance,
      NotificationHelper notificationBus) {
    instance.zaNotificationManager = notificationBus;
  }
}
