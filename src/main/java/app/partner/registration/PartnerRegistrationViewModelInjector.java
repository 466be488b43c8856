/*
 * Static setters that store each dependency in the matching public field of a
 * PartnerRegistrationViewModel. The view model's getters then return the value, or throw if null
 * was stored or no setter ran. Each call overwrites the previous value. utils and licenseUtils
 * must already hold values when the constructor picks its first state.
 */
package app.partner.registration;

import android.content.SharedPreferences;

import app.settings.ProtectionEventListener;
import app.setup.TokenRegistrar;

import alerts.AppHelper;
import alerts.LicenseState;


public final class PartnerRegistrationViewModelInjector {
  public static void injectLicenseUtils(PartnerRegistrationViewModel instance,
      LicenseState licenseUtils) {
    instance.licenseUtils = licenseUtils;
  }

  public static void injectRegistrationManager(PartnerRegistrationViewModel instance,
      TokenRegistrar registrationManager) {
    instance.registrationManager = registrationManager;
  }

  public static void injectSharedPreferences(PartnerRegistrationViewModel instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectTracker(PartnerRegistrationViewModel instance,
      ProtectionEventListener tracker) {
    instance.tracker = tracker;
  }

  public static void injectUtils(PartnerRegistrationViewModel instance, AppHelper appHelper) {
    instance.utils = appHelper;
  }
}
