/*
 * Supplies a PolicyGroupSync from CoreModule, resolving the DatabaseManager lazily on each get().
 */
package app.di3;

import app.policy.PolicyGroupSync;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PolicyGroupSyncFactory implements Factory<PolicyGroupSync> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public PolicyGroupSyncFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PolicyGroupSync get() {
    // Construction only stores references. The provider is first queried here, and again on every
    // later call.
    return providePolicyGroupSync(module, provider.get());
  }

  public static PolicyGroupSync providePolicyGroupSync(CoreModule instance, DatabaseManager provider) {
    // A null PolicyGroupSync from the module ends in NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePolicyGroupSync(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PolicyGroupSyncFactory create(CoreModule module, Provider<DatabaseManager> provider) {
    return new PolicyGroupSyncFactory(module, provider);
  }
}
