/*
 * Static setters that each assign one dependency to one MainScreenFragment field, with no checks.
 * Call order therefore does not matter, and a null argument is stored as null. The field written
 * is the one named in each body, which can differ from the method and parameter names; the notes
 * below give the type each field receives.
 */
package app.ui.screens;

import android.content.SharedPreferences;

import alerts.AppHelper;
import alerts.LicenseState;

import app.stats.ThreatScanner;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.fragments.MainScreenFragment;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import app.captive.CaptivePortalChecker;

import app.security.RootChecker;

import app.store.EventDbHelper;

import app.threat3.DeviceSettingsScanner;
import app.threat3.SdkService;

import app.settings.ProtectionEventListener;

public final class MainScreenFragmentInjector {
  /**
   * The ThreatScanner goes to appThreatManager.
   */
  public static void injectSettingsStore(MainScreenFragment instance,
      ThreatScanner settingsStore) {
    instance.appThreatManager = settingsStore;
  }

  /**
   * The DeviceSettingsScanner goes to deviceSettingsChecker.
   */
  public static void injectCategoryRepo(MainScreenFragment instance,
      DeviceSettingsScanner categoryRepo) {
    instance.deviceSettingsChecker = categoryRepo;
  }

  /**
   * The EventDbHelper goes to eventDBHandler.
   */
  public static void injectScanner(MainScreenFragment instance, EventDbHelper scanner) {
    instance.eventDBHandler = scanner;
  }

  public static void injectUserState(MainScreenFragment instance, LicenseState userState) {
    instance.licenseUtils = userState;
  }

  public static void injectMitmDetector(MainScreenFragment instance,
      MitmScheduleController mitmDetector) {
    instance.mitmManager = mitmDetector;
  }

  /**
   * The CaptivePortalChecker goes to networkUtils.
   */
  public static void injectPolicyStore(MainScreenFragment instance,
      CaptivePortalChecker policyStore) {
    instance.networkUtils = policyStore;
  }

  /**
   * The RootChecker goes to rootChecker.
   */
  public static void injectNetworkStore(MainScreenFragment instance, RootChecker networkStore) {
    instance.rootChecker = networkStore;
  }

  /**
   * The SdkService goes to sdkClientWrapper.
   */
  public static void injectVpnManager(MainScreenFragment instance,
      SdkService vpnManager) {
    instance.sdkClientWrapper = vpnManager;
  }

  public static void injectPreferences(MainScreenFragment instance, SharedPreferences preferences) {
    instance.sharedPreferences = preferences;
  }

  public static void injectThreatFactorUtils(MainScreenFragment instance,
      ThreatFactorUtils threatFactorUtils) {
    instance.threatFactorUtils = threatFactorUtils;
  }

  /**
   * The ProtectionEventListener goes to tracker.
   */
  public static void injectDeviceInfo(MainScreenFragment instance, ProtectionEventListener deviceInfo) {
    instance.tracker = deviceInfo;
  }

  public static void injectUrlFilteringManager(MainScreenFragment instance,
      UrlFilteringManager urlFilteringManager) {
    instance.urlFilteringManager = urlFilteringManager;
  }

  /**
   * The AppHelper goes to utils.
   */
  public static void injectSettings(MainScreenFragment instance, AppHelper settings) {
    instance.utils = settings;
  }

  /**
   * The NotificationHelper goes to zaNotificationManager.
   */
  public static void injectNotificationBus(MainScreenFragment instance,
      NotificationHelper notificationBus) {
    instance.zaNotificationManager = notificationBus;
  }
}
