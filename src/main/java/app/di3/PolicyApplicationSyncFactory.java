/*
 * Creates a PolicyApplicationSync by passing a DatabaseManager, resolved on demand, to
 * CoreModule.providePolicyApplicationSync.
 */
package app.di3;

import app.policy.PolicyApplicationSync;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PolicyApplicationSyncFactory implements Factory<PolicyApplicationSync> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public PolicyApplicationSyncFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PolicyApplicationSync get() {
    // Each invocation resolves the DatabaseManager again and keeps no result, so the module is
    // called every time.
    return providePolicyApplicationSync(module, provider.get());
  }

  public static PolicyApplicationSync providePolicyApplicationSync(CoreModule instance,
      DatabaseManager provider) {
    // Rejects a null module result with NullPointerException carrying this message, so get() never
    // returns null.
    return Preconditions.checkNotNull(instance.providePolicyApplicationSync(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PolicyApplicationSyncFactory create(CoreModule module, Provider<DatabaseManager> provider) {
    return new PolicyApplicationSyncFactory(module, provider);
  }
}
