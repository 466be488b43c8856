/*
 * Supplies a MitigationRepository built by CoreModule from a DatabaseManager that is resolved only
 * when get() runs.
 */
package app.di3;

import app.policy.MitigationRepository;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MitigationRepositoryFactory implements Factory<MitigationRepository> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public MitigationRepositoryFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MitigationRepository get() {
    // Each get() queries the provider and the module again. The factory keeps no repository
    // instance.
    return provideMitigationRepository(module, provider.get());
  }

  public static MitigationRepository provideMitigationRepository(CoreModule instance,
      DatabaseManager provider) {
    // When the module yields null, this throws NullPointerException with the given message rather
    // than returning null.
    return Preconditions.checkNotNull(instance.provideMitigationRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MitigationRepositoryFactory create(CoreModule module,
      Provider<DatabaseManager> provider) {
    return new MitigationRepositoryFactory(module, provider);
  }
}
