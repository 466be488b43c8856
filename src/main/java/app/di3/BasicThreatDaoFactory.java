/*
 * Produces a BasicThreatDao from CoreModule, with the DatabaseManager looked up only when get() is
 * invoked.
 */
package app.di3;

import app.policy.BasicThreatDao;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BasicThreatDaoFactory implements Factory<BasicThreatDao> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public BasicThreatDaoFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public BasicThreatDao get() {
    // Nothing is stored between calls, so repeated get() calls each resolve the DatabaseManager
    // and call the module afresh.
    return provideBasicThreatDao(module, provider.get());
  }

  public static BasicThreatDao provideBasicThreatDao(CoreModule instance, DatabaseManager provider) {
    // checkNotNull turns a null module result into a NullPointerException with this message, so a
    // null DAO is never handed out.
    return Preconditions.checkNotNull(instance.provideBasicThreatDao(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BasicThreatDaoFactory create(CoreModule module,
      Provider<DatabaseManager> provider) {
    return new BasicThreatDaoFactory(module, provider);
  }
}
