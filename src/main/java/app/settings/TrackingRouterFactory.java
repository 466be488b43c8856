package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import alerts.AppHelper;

import app.callback.ActivationController;

import app.captive.CaptivePortalChecker;

import javax.inject.Provider;

/**
 * Each get() builds a new TrackingRouter, and with it new Tealium, MoEngage and Adjust trackers.
 * Callers that need one shared router must keep the instance themselves.
 */
public final class TrackingRouterFactory implements Factory<TrackingRouter> {

  private final Provider<Context> contextProvider;
  private final Provider<CaptivePortalChecker> settingsProvider;
  private final Provider<AppHelper> utilsProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<ActivationController> deviceProvider;

  public TrackingRouterFactory(
      Provider<Context> provider,
      Provider<CaptivePortalChecker> provider2,
      Provider<AppHelper> provider3,
      Provider<SharedPreferences> provider4,
      Provider<ActivationController> provider5) {
    this.contextProvider = provider;
    this.settingsProvider = provider2;
    this.utilsProvider = provider3;
    this.preferencesProvider = provider4;
    this.deviceProvider = provider5;
  }

  public static TrackingRouterFactory create(
      Provider<Context> provider,
      Provider<CaptivePortalChecker> provider2,
      Provider<AppHelper> provider3,
      Provider<SharedPreferences> provider4,
      Provider<ActivationController> provider5) {
    return new TrackingRouterFactory(
        provider, provider2, provider3, provider4, provider5);
  }

  /**
   * Builds a router from explicit arguments without going through the providers.
   */
  public static TrackingRouter newInstance(
      Context context,
      CaptivePortalChecker captivePortalChecker,
      AppHelper appHelper,
      SharedPreferences preferences,
      ActivationController activationController) {
    return new TrackingRouter(
        context, captivePortalChecker, appHelper, preferences, activationController);
  }

  @Override
  public TrackingRouter get() {
    // Every provider is queried again on each call, in constructor argument order.
    return newInstance(
        this.contextProvider.get(),
        this.settingsProvider.get(),
        this.utilsProvider.get(),
        this.preferencesProvider.get(),
        this.deviceProvider.get());
  }
}
