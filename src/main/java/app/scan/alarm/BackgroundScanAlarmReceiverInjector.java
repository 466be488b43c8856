/*
 * Sets dependencies on a BackgroundScanAlarmReceiver by writing straight into its fields, with one
 * static method per dependency. Nothing here checks for null or enforces an order. Each method
 * only overwrites its one field, so callers must supply every dependency before the receiver uses
 * it.
 */
package app.scan.alarm;

import android.content.SharedPreferences;

import app.activation3.ActivationClient;
import app.bridedex.BackgroundSearchScheduler;
import alerts.LicenseState;

import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

public final class BackgroundScanAlarmReceiverInjector {

  public static void injectScanSettings(
      BackgroundScanAlarmReceiver instance, BackgroundSearchScheduler scanSettings) {
    // Parameter and field names differ: the scheduler value goes into fileSearchScheduler, and the
    // next two setters likewise store into licenseRestClientUsage and licenseUtils.
    instance.fileSearchScheduler = scanSettings;
  }

  public static void injectScanResultStore(
      BackgroundScanAlarmReceiver instance, ActivationClient scanResultStore) {
    instance.licenseRestClientUsage = scanResultStore;
  }

  public static void injectScanService(
      BackgroundScanAlarmReceiver instance, LicenseState scanService) {
    instance.licenseUtils = scanService;
  }

  public static void injectPreferences(
      BackgroundScanAlarmReceiver instance, SharedPreferences preferences) {
    instance.sp = preferences;
  }

  public static void injectUrlFilteringManager(
      BackgroundScanAlarmReceiver instance, UrlFilteringManager urlFilteringManager) {
    instance.urlFilteringManager = urlFilteringManager;
  }
}
