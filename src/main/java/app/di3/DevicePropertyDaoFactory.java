/*
 * Provides a DevicePropertyDao by passing a lazily resolved DatabaseManager to
 * CoreModule.provideDevicePropertyDao.
 */
package app.di3;

import app.policy.DevicePropertyDao;
import app.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DevicePropertyDaoFactory implements Factory<DevicePropertyDao> {
  private final CoreModule module;

  private final Provider<DatabaseManager> provider;

  public DevicePropertyDaoFactory(CoreModule module, Provider<DatabaseManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public DevicePropertyDao get() {
    // The DatabaseManager is fetched fresh per call. This class holds only the module and
    // provider, never a DAO.
    return provideDevicePropertyDao(module, provider.get());
  }

  public static DevicePropertyDao provideDevicePropertyDao(CoreModule instance, DatabaseManager provider) {
    // If the module returns null, NullPointerException with this message is thrown instead, so no
    // null DAO escapes.
    return Preconditions.checkNotNull(instance.provideDevicePropertyDao(provider), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DevicePropertyDaoFactory create(CoreModule module, Provider<DatabaseManager> provider) {
    return new DevicePropertyDaoFactory(module, provider);
  }
}
