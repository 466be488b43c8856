/*
 * Yields a PolicyActionParamSync from CoreModule, drawing a DatabaseManager from its provider at
 * each get().
 */
package app.di3;

import app.policy.PolicyActionParamSync;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PolicyActionParamSyncFactory implements Factory<PolicyActionParamSync> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public PolicyActionParamSyncFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PolicyActionParamSync get() {
    // No PolicyActionParamSync is retained, so sharing across calls depends entirely on the
    // provider and the module.
    return providePolicyActionParamSync(module, provider.get());
  }

  public static PolicyActionParamSync providePolicyActionParamSync(CoreModule instance,
      DatabaseManager provider) {
    // The static method can be called directly with a module and a DatabaseManager. A null result
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePolicyActionParamSync(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PolicyActionParamSyncFactory create(CoreModule module, Provider<DatabaseManager> provider) {
    return new PolicyActionParamSyncFactory(module, provider);
  }
}
