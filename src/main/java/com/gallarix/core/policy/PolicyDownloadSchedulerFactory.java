/*
 * Dagger factory for PolicyDownloadScheduler: create stores providers for the work scheduler,
 * preferences and worker class; each get resolves all three and builds a new scheduler;
 * newInstance builds one from instances directly.
 */
package com.gallarix.core.policy;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.work.BaseWorker;
import com.gallarix.core.common.work.WorkScheduler;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PolicyDownloadSchedulerFactory implements Factory<PolicyDownloadScheduler> {
  private final Provider<WorkScheduler> workManagerProvider;
  private final Provider<DevicePreferences> preferencesProvider;
  /**
   * Supplies the worker class, so the binding, not the scheduler, decides which worker runs.
   */
  private final Provider<Class<? extends BaseWorker>> workerClassProvider;

  public PolicyDownloadSchedulerFactory(
      Provider<WorkScheduler> workManagerProvider,
      Provider<DevicePreferences> preferencesProvider,
      Provider<Class<? extends BaseWorker>> workerClassProvider) {
    this.workManagerProvider = workManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.workerClassProvider = workerClassProvider;
  }

  @Override
  public PolicyDownloadScheduler get() {
    // Resolves the providers on each call, so each get returns a new scheduler.
    return newInstance(
        workManagerProvider.get(), preferencesProvider.get(), workerClassProvider.get());
  }

  public static PolicyDownloadSchedulerFactory create(
      Provider<WorkScheduler> workManagerProvider,
      Provider<DevicePreferences> preferencesProvider,
      Provider<Class<? extends BaseWorker>> workerClassProvider) {
    return new PolicyDownloadSchedulerFactory(
        workManagerProvider, preferencesProvider, workerClassProvider);
  }

  public static PolicyDownloadScheduler newInstance(
      WorkScheduler workManager,
      DevicePreferences preferences,
      Class<? extends BaseWorker> workerClass) {
    return new PolicyDownloadScheduler(workManager, preferences, workerClass);
  }
}
