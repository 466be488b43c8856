/*
 * Serves as the Dagger factory for TrackingRouter: it holds one Provider per constructor argument,
 * and each get pulls a value from every provider and builds a new router through newInstance. The
 * static create and newInstance let a router be built from providers or from plain values without
 * first making a factory.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import alerts.AppHelper;

import app.callback.ActivationController;

import app.captive.CaptivePortalChecker;

import javax.inject.Provider;

/**
 * Nothing here limits instances: two get calls yield two routers, and each router constructs its
 * own TealiumBridge, MoEngageTracker and AdjustTracker.
 */
public final class TrackingRouterFactory implements Factory<TrackingRouter> {

  private final Provider<Context> contextProvider;
  private final Provider<CaptivePortalChecker> captivePortalCheckerProvider;
  private final Provider<AppHelper> appHelperProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<ActivationController> activationControllerProvider;

  public TrackingRouterFactory(
      Provider<Context> contextProvider,
      Provider<CaptivePortalChecker> captivePortalCheckerProvider,
      Provider<AppHelper> appHelperProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ActivationController> activationControllerProvider) {
    this.contextProvider = contextProvider;
    this.captivePortalCheckerProvider = captivePortalCheckerProvider;
    this.appHelperProvider = appHelperProvider;
    this.preferencesProvider = preferencesProvider;
    this.activationControllerProvider = activationControllerProvider;
  }

  public static TrackingRouterFactory create(
      Provider<Context> contextProvider,
      Provider<CaptivePortalChecker> captivePortalCheckerProvider,
      Provider<AppHelper> appHelperProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ActivationController> activationControllerProvider) {
    return new TrackingRouterFactory(
        contextProvider, captivePortalCheckerProvider, appHelperProvider, preferencesProvider, activationControllerProvider);
  }

  public static TrackingRouter newInstance(
      Context context,
      CaptivePortalChecker captivePortalChecker,
      AppHelper appHelper,
      SharedPreferences preferences,
      ActivationController activationController) {
    return new TrackingRouter(
        context, captivePortalChecker, appHelper, preferences, activationController);
  }

  /**
   * Providers are read in constructor-argument order; whether one returns a new or a shared object
   * is decided by the provider, not by this factory.
   */
  @Override
  public TrackingRouter get() {
    return newInstance(
        this.contextProvider.get(),
        this.captivePortalCheckerProvider.get(),
        this.appHelperProvider.get(),
        this.preferencesProvider.get(),
        this.activationControllerProvider.get());
  }
}
