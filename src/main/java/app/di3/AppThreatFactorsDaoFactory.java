/*
 * The DatabaseManager provider is held unresolved until get(), which feeds its value through the
 * static provide method. Construction does no work beyond storing the module and provider.
 */
package app.di3;

import app.policy.AppThreatFactorsDao;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AppThreatFactorsDao from CoreModule.provideAppThreatFactorsDao, given a DatabaseManager.
 */
public final class AppThreatFactorsDaoFactory implements Factory<AppThreatFactorsDao> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public AppThreatFactorsDaoFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public AppThreatFactorsDao get() {
    // No instance is cached, so two get() calls run the module method twice.
    return provideAppThreatFactorsDao(module, provider.get());
  }

  public static AppThreatFactorsDao provideAppThreatFactorsDao(CoreModule instance, DatabaseManager provider) {
    // checkNotNull throws NullPointerException with this message when the module returns null, so
    // callers never receive a null DAO.
    return Preconditions.checkNotNull(instance.provideAppThreatFactorsDao(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppThreatFactorsDaoFactory create(CoreModule module, Provider<DatabaseManager> provider) {
    return new AppThreatFactorsDaoFactory(module, provider);
  }
}
