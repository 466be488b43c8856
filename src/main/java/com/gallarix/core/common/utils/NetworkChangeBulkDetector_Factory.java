/*
 * Dagger factory for NetworkChangeBulkDetector that resolves the LocalServerService and
 * WorkScheduler from their providers and passes them to the constructor through newInstance.
 */
package com.gallarix.core.common.utils;

import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkChangeBulkDetector_Factory implements Factory<NetworkChangeBulkDetector> {
  private final Provider<LocalServerService> localServerServiceProvider;

  private final Provider<WorkScheduler> workManagerAdapterProvider;

  public NetworkChangeBulkDetector_Factory(
      Provider<LocalServerService> localServerServiceProvider,
      Provider<WorkScheduler> workManagerAdapterProvider) {
    this.localServerServiceProvider = localServerServiceProvider;
    this.workManagerAdapterProvider = workManagerAdapterProvider;
  }

  @Override
  public NetworkChangeBulkDetector get() {
    return newInstance(
        localServerServiceProvider.get(), workManagerAdapterProvider.get());
  }

  /**
   * Only wraps the two providers in a new factory; nothing is resolved until get() runs.
   */
  public static NetworkChangeBulkDetector_Factory create(
      Provider<LocalServerService> localServerServiceProvider,
      Provider<WorkScheduler> workManagerAdapterProvider) {
    return new NetworkChangeBulkDetector_Factory(
        localServerServiceProvider, workManagerAdapterProvider);
  }

  /** Proxies {@link NetworkChangeBulkDetector#NetworkChangeBulkDetector(LocalServerService, WorkScheduler)}. */
  public static NetworkChangeBulkDetector newInstance(
      LocalServerService localServerService, WorkScheduler workManagerAdapter) {
    return new NetworkChangeBulkDetector(localServerService, workManagerAdapter);
  }
}
