/*
 * Static setters that write a PartnerRegistrationFragment's dependencies straight into its fields,
 * one dependency per method. The fragment lives in another package, so each target field must stay
 * public for these writes to compile. No null check is made, so whatever is passed is stored as
 * is.
 */
package app.partner.registration;

import android.content.SharedPreferences;

import app.captive.CaptivePortalChecker;
import app.settings.ProtectionEventListener;

import alerts.AppHelper;
import alerts.LicenseState;

import com.velrino.zonealarm.mobilesecurity.registration.partner_registration.PartnerRegistrationFragment;

public final class PartnerRegistrationInjector {
  /**
   * Parameter and field names differ in several of these setters: the LicenseState goes into
   * sessionStore, the checker into networkUtils and the AppHelper into settingsStore.
   */
  public static void injectLicenseUtils(PartnerRegistrationFragment instance,
      LicenseState licenseUtils) {
    instance.sessionStore = licenseUtils;
  }

  public static void injectHelper(PartnerRegistrationFragment instance,
      CaptivePortalChecker helper) {
    instance.networkUtils = helper;
  }

  public static void injectSharedPreferences(PartnerRegistrationFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sp = sharedPreferences;
  }

  public static void injectTracker(PartnerRegistrationFragment instance,
      ProtectionEventListener tracker) {
    instance.tracker = tracker;
  }

  public static void injectUtils(PartnerRegistrationFragment instance, AppHelper appHelper) {
    instance.settingsStore = appHelper;
  }
}
