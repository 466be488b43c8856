/*
 * Supplies an AppChangeStore from CoreModule, resolving the DatabaseManager only when get() runs
 * rather than at construction.
 */
package app.di3;

import app.policy.AppChangeStore;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppChangeStoreFactory implements Factory<AppChangeStore> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public AppChangeStoreFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public AppChangeStore get() {
    // Each call asks the DatabaseManager provider again and keeps no AppChangeStore, so whether
    // instances are shared depends on that provider and the module.
    return provideAppChangeStore(module, provider.get());
  }

  public static AppChangeStore provideAppChangeStore(CoreModule instance, DatabaseManager provider) {
    // A null result from the module throws NullPointerException carrying this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(instance.provideAppChangeStore(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppChangeStoreFactory create(CoreModule module, Provider<DatabaseManager> provider) {
    return new AppChangeStoreFactory(module, provider);
  }
}
