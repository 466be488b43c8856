/*
 * Produces a ScannedFilesDao through CoreModule, with the DatabaseManager obtained from its
 * provider each time get() is called.
 */
package app.di3;

import app.policy.ScannedFilesDao;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ScannedFilesDaoFactory implements Factory<ScannedFilesDao> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public ScannedFilesDaoFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ScannedFilesDao get() {
    // Because no DAO is cached, repeated calls each re-enter the provider and the module.
    return provideScannedFilesDao(module, provider.get());
  }

  public static ScannedFilesDao provideScannedFilesDao(CoreModule instance, DatabaseManager provider) {
    // checkNotNull throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideScannedFilesDao(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ScannedFilesDaoFactory create(CoreModule module, Provider<DatabaseManager> provider) {
    return new ScannedFilesDaoFactory(module, provider);
  }
}
