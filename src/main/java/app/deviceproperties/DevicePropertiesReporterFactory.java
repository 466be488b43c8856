/*
 * Dagger factory that builds DevicePropertiesReporter from three providers. get resolves every
 * provider on each call and passes preferences, store and scheduler to newInstance, so each call
 * yields a new reporter unless an outer scope caches it. create wraps providers in a new factory,
 * and newInstance builds directly from already resolved values; neither static method keeps any
 * state.
 */
package app.deviceproperties;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.work.WorkScheduler;
import dagger.internal.Factory;

import javax.inject.Provider;
import app.policy.DevicePropertyDao;

public final class DevicePropertiesReporterFactory implements Factory<DevicePropertiesReporter> {
  private final Provider<DevicePreferences> prefsProvider;

  private final Provider<DevicePropertyDao> storeProvider;

  private final Provider<WorkScheduler> workProvider;

  public DevicePropertiesReporterFactory(Provider<DevicePreferences> prefsProvider, Provider<DevicePropertyDao> storeProvider,
      Provider<WorkScheduler> workProvider) {
    this.prefsProvider = prefsProvider;
    this.storeProvider = storeProvider;
    this.workProvider = workProvider;
  }

  @Override
  public DevicePropertiesReporter get() {
    // Providers are resolved in constructor-argument order: preferences, property store, work
    // scheduler.
    return newInstance(prefsProvider.get(), storeProvider.get(), workProvider.get());
  }

  public static DevicePropertiesReporter newInstance(DevicePreferences prefs,
      DevicePropertyDao store, WorkScheduler work) {
    return new DevicePropertiesReporter(prefs, store, work);
  }

  public static DevicePropertiesReporterFactory create(
      Provider<DevicePreferences> prefsProvider, Provider<DevicePropertyDao> storeProvider, Provider<WorkScheduler> workProvider) {
    return new DevicePropertiesReporterFactory(prefsProvider, storeProvider, workProvider);
  }
}
