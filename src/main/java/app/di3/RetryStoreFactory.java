/*
 * Supplies a RetryStore from CoreModule, given a DatabaseManager resolved at get() time.
 */
package app.di3;

import app.policy.RetryStore;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetryStoreFactory implements Factory<RetryStore> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public RetryStoreFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public RetryStore get() {
    // The provider and the module are both called on every invocation. This factory holds no
    // RetryStore.
    return provideRetryStore(module, provider.get());
  }

  public static RetryStore provideRetryStore(CoreModule instance, DatabaseManager provider) {
    // A null RetryStore from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetryStore(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RetryStoreFactory create(CoreModule module, Provider<DatabaseManager> provider) {
    return new RetryStoreFactory(module, provider);
  }
}
