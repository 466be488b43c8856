/*
 * Dagger factory for VelraDorScheduler. Each get() resolves the three providers and builds a new
 * scheduler. Because the constructor registers the scheduler with LocalServerService, every
 * instance made this way becomes a listener.
 */
package app.velrador;

import javax.inject.Provider;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;

public final class VelraDorSchedulerFactory implements Factory<VelraDorScheduler> {
  private final Provider<IJobEnqueue> enqueueProvider;

  private final Provider<StorageScanningManager> managerProvider;

  private final Provider<LocalServerService> serviceProvider;

  public VelraDorSchedulerFactory(Provider<IJobEnqueue> enqueueProvider,
      Provider<StorageScanningManager> managerProvider,
      Provider<LocalServerService> serviceProvider) {
    this.enqueueProvider = enqueueProvider;
    this.managerProvider = managerProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public VelraDorScheduler get() {
    return newInstance(enqueueProvider.get(), managerProvider.get(), serviceProvider.get());
  }

  public static VelraDorScheduler newInstance(IJobEnqueue jobEnqueue,
      StorageScanningManager storageScanningManager, LocalServerService localServerService) {
    // Creating the scheduler here also registers it as a LocalServerService listener.
    return new VelraDorScheduler(jobEnqueue, storageScanningManager, localServerService);
  }

  public static VelraDorSchedulerFactory create(Provider<IJobEnqueue> enqueueProvider,
      Provider<StorageScanningManager> managerProvider,
      Provider<LocalServerService> serviceProvider) {
    return new VelraDorSchedulerFactory(enqueueProvider, managerProvider, serviceProvider);
  }
}
