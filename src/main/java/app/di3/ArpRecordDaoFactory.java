/*
 * Creates an ArpRecordDao through CoreModule, drawing a DatabaseManager from its provider on each
 * get() and passing it to the static provide method.
 */
package app.di3;

import app.policy.ArpRecordDao;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ArpRecordDaoFactory implements Factory<ArpRecordDao> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public ArpRecordDaoFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ArpRecordDao get() {
    return provideArpRecordDao(module, provider.get());
  }

  public static ArpRecordDao provideArpRecordDao(CoreModule instance,
      DatabaseManager provider) {
    // The static form lets a caller supply the module and DatabaseManager directly. Either path
    // throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideArpRecordDao(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ArpRecordDaoFactory create(CoreModule module,
      Provider<DatabaseManager> provider) {
    return new ArpRecordDaoFactory(module, provider);
  }
}
