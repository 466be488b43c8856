/*
 * Builds MitmScheduler instances from seven injected providers for the dependency-injection graph.
 * get() asks each provider for a value in constructor order and passes them to newInstance, which
 * creates a new MitmScheduler on every call. create only wraps the providers, and no dependency is
 * resolved until get() runs.
 */
package app.wifi;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.WorkScheduler;
import dagger.internal.Factory;
import app.deviceproperties.DevicePropertiesReporter;
import javax.inject.Provider;
import toggle.Switchable;

/**
 * Holds providers instead of values, so dependencies are resolved at each get() call rather than
 * when the factory is built.
 */
public final class MitmSchedulerFactory implements Factory<MitmScheduler> {
  private final Provider<DevicePreferences> prefsProvider;

  private final Provider<DevicePropertiesReporter> reporterProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<WorkScheduler> workSchedulerProvider;

  private final Provider<Switchable> vpnStateProvider;

  private final Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider;

  private final Provider<Utils> utilsProvider;

  /**
   * The parameter order must match newInstance and MitmScheduler's constructor, because arguments
   * are passed by position.
   */
  public MitmSchedulerFactory(
      Provider<DevicePreferences> prefsProvider,
      Provider<DevicePropertiesReporter> reporterProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<WorkScheduler> workSchedulerProvider,
      Provider<Switchable> vpnStateProvider,
      Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider,
      Provider<Utils> utilsProvider) {
    this.prefsProvider = prefsProvider;
    this.reporterProvider = reporterProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.workSchedulerProvider = workSchedulerProvider;
    this.vpnStateProvider = vpnStateProvider;
    this.foregroundServiceUtilsProvider = foregroundServiceUtilsProvider;
    this.utilsProvider = utilsProvider;
  }

  /**
   * Each call builds a separate MitmScheduler, each with its own mitmScheduled flag starting
   * false.
   */
  @Override
  public MitmScheduler get() {
    return newInstance(
        prefsProvider.get(),
        reporterProvider.get(),
        networkUtilsProvider.get(),
        workSchedulerProvider.get(),
        vpnStateProvider.get(),
        foregroundServiceUtilsProvider.get(),
        utilsProvider.get());
  }

  /**
   * This static entry point only stores the seven providers. It calls none of them.
   */
  public static MitmSchedulerFactory create(
      Provider<DevicePreferences> prefsProvider,
      Provider<DevicePropertiesReporter> reporterProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<WorkScheduler> workSchedulerProvider,
      Provider<Switchable> vpnStateProvider,
      Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider,
      Provider<Utils> utilsProvider) {
    return new MitmSchedulerFactory(
        prefsProvider,
        reporterProvider,
        networkUtilsProvider,
        workSchedulerProvider,
        vpnStateProvider,
        foregroundServiceUtilsProvider,
        utilsProvider);
  }

  /**
   * Passes the values straight to the MitmScheduler constructor in the same order, without
   * wrapping or checking them.
   */
  public static MitmScheduler newInstance(
      DevicePreferences prefs,
      DevicePropertiesReporter reporter,
      NetworkUtils networkUtils,
      WorkScheduler workScheduler,
      Switchable vpnState,
      ForegroundServiceUtils foregroundServiceUtils,
      Utils utils) {
    return new MitmScheduler(
        prefs,
        reporter,
        networkUtils,
        workScheduler,
        vpnState,
        foregroundServiceUtils,
        utils);
  }
}
