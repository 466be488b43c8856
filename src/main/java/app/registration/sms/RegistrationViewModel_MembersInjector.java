/*
 * Static setters that a dependency-injection component calls to fill the view model's two public
 * client fields; the view model's getters throw until both have run.
 */
package app.registration.sms;


import app.activation3.ActivationClient;

import app.setup.TokenRegistrar;

public final class RegistrationViewModel_MembersInjector {

  public static void injectRegistrationManager(
      RegistrationViewModel instance, TokenRegistrar registrationManager) {
    instance.registrationManager = registrationManager;
  }

  public static void injectLicenseRestClientUsage(
      RegistrationViewModel instance, ActivationClient licenseRestClientUsage) {
    instance.licenseRestClientUsage = licenseRestClientUsage;
  }
}
