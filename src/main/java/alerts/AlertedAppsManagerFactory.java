/*
 * Dagger factory for AlertedAppsManager. create only stores the three providers. get fetches a
 * value from each provider on every call, left to right, and builds a new manager through
 * newInstance, so nothing is cached here.
 */
package alerts;

import android.content.Context;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import dagger.internal.Factory;

import javax.inject.Provider;
import app.threat3.SdkService;

public final class AlertedAppsManagerFactory implements Factory<AlertedAppsManager> {
  private final Provider<ThreatFactorUtils> threatFactorUtilsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SdkService> repositoryProvider;

  public AlertedAppsManagerFactory(Provider<ThreatFactorUtils> threatFactorUtilsProvider,
      Provider<Context> contextProvider, Provider<SdkService> repositoryProvider) {
    this.threatFactorUtilsProvider = threatFactorUtilsProvider;
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AlertedAppsManager get() {
    return newInstance(threatFactorUtilsProvider.get(), contextProvider.get(), repositoryProvider.get());
  }

  public static AlertedAppsManagerFactory create(Provider<ThreatFactorUtils> threatFactorUtilsProvider,
      Provider<Context> contextProvider, Provider<SdkService> repositoryProvider) {
    return new AlertedAppsManagerFactory(threatFactorUtilsProvider, contextProvider, repositoryProvider);
  }

  /**
   * Builds a manager directly when the three values are already at hand, keeping the constructor's
   * argument order.
   */
  public static AlertedAppsManager newInstance(ThreatFactorUtils threatFactorUtils,
      Context context, SdkService repository) {
    return new AlertedAppsManager(threatFactorUtils, context, repository);
  }
}
