/*
 * Builds ActivationClient objects from eight injected providers. The constructor, or the
 * equivalent static create, only stores the providers. Each get() then asks every provider for its
 * value in a fixed order and hands the values to newInstance, which calls the ActivationClient
 * constructor with them. Each get() yields a new client, and whether its dependencies are shared
 * instances depends only on what the providers return.
 */
package app.activation3;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import alerts.AppHelper;
import alerts.LicenseState;

import app.captive.CaptivePortalChecker;
import app.network2.SimpleRequestSender;
import app.settings.ProtectionEventListener;

import javax.inject.Provider;

/**
 * A factory that will be used by Dagger to create an {@link ActivationClient} injectable object.
 */
public final class LicenseRestClientUsageFactory implements Factory<ActivationClient> {
  /**
   * The providers are kept unresolved. No dependency is built when the factory is built, only when
   * get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ProtectionEventListener> protectionEventListenerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CumulusServerConfig> cumulusServerConfigProvider;

  private final Provider<SimpleRequestSender> requestSenderProvider;

  private final Provider<LicenseState> licenseUtilsProvider;

  private final Provider<AppHelper> appHelperProvider;

  private final Provider<CaptivePortalChecker> captivePortalCheckerProvider;

  public LicenseRestClientUsageFactory(Provider<Context> contextProvider,
      Provider<ProtectionEventListener> protectionEventListenerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CumulusServerConfig> cumulusServerConfigProvider,
      Provider<SimpleRequestSender> requestSenderProvider,
      Provider<LicenseState> licenseUtilsProvider,
      Provider<AppHelper> appHelperProvider,
      Provider<CaptivePortalChecker> captivePortalCheckerProvider) {
    this.contextProvider = contextProvider;
    this.protectionEventListenerProvider = protectionEventListenerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.cumulusServerConfigProvider = cumulusServerConfigProvider;
    this.requestSenderProvider = requestSenderProvider;
    this.licenseUtilsProvider = licenseUtilsProvider;
    this.appHelperProvider = appHelperProvider;
    this.captivePortalCheckerProvider = captivePortalCheckerProvider;
    
  }

  /**
   * Does the same as the constructor. Callers must pass the providers in this exact order, because
   * the arguments are stored positionally into the matching fields.
   */
  public static LicenseRestClientUsageFactory create(Provider<Context> contextProvider,
      Provider<ProtectionEventListener> protectionEventListenerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CumulusServerConfig> cumulusServerConfigProvider,
      Provider<SimpleRequestSender> requestSenderProvider,
      Provider<LicenseState> licenseUtilsProvider,
      Provider<AppHelper> appHelperProvider,
      Provider<CaptivePortalChecker> captivePortalCheckerProvider) {
    return new LicenseRestClientUsageFactory(contextProvider, protectionEventListenerProvider,
        sharedPreferencesProvider, cumulusServerConfigProvider, requestSenderProvider,
        licenseUtilsProvider, appHelperProvider, captivePortalCheckerProvider);
  }

  /**
   * Lets code that already holds every dependency build a client without providers. The parameter
   * order mirrors the ActivationClient constructor call below, and the values are passed through
   * unchanged.
   */
  public static ActivationClient newInstance(Context c,
      ProtectionEventListener p,
      SharedPreferences s,
      CumulusServerConfig secureServerConfig,
      SimpleRequestSender cumulusLicenseManager,
      LicenseState licenseUtils,
      AppHelper appHelper,
      CaptivePortalChecker captivePortalChecker) {
    return new ActivationClient(c,
      p,
      s,
      secureServerConfig,
      cumulusLicenseManager,
      licenseUtils,
      appHelper,
      captivePortalChecker);
  }

  /**
   * Resolves the providers in parameter order, so any side effects they have run in that order. If
   * any provider throws, no client is created and the exception reaches the caller.
   */
  @Override
  public ActivationClient get() {
    return newInstance(contextProvider.get(),
        protectionEventListenerProvider.get(),
        sharedPreferencesProvider.get(),
        cumulusServerConfigProvider.get(),
        requestSenderProvider.get(),
        licenseUtilsProvider.get(),
        appHelperProvider.get(),
        captivePortalCheckerProvider.get());
  }
}
