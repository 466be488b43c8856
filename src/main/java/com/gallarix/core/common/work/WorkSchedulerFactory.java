/*
 * Builds WorkScheduler instances for Dagger-style injection from three providers. get() resolves
 * the tracker and the WorkerFactory right away but passes the WorkManager provider through
 * unresolved, so WorkScheduler fetches a WorkManager only when it schedules or cancels.
 */
package com.gallarix.core.common.work;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import tracking.WorkManagerInMemoryTracker;
import javax.inject.Provider;

public final class WorkSchedulerFactory implements Factory<WorkScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<WorkManagerInMemoryTracker> workerTrackerProvider;

  private final Provider<WorkerFactory> workerFactoryProvider;

  public WorkSchedulerFactory(Provider<WorkManager> workManagerProvider,
      Provider<WorkManagerInMemoryTracker> workerTrackerProvider,
      Provider<WorkerFactory> workerFactoryProvider) {
    this.workManagerProvider = workManagerProvider;
    this.workerTrackerProvider = workerTrackerProvider;
    this.workerFactoryProvider = workerFactoryProvider;
  }

  @Override
  public WorkScheduler get() {
    // Each call returns a new WorkScheduler holding whatever tracker and WorkerFactory the
    // providers return at that moment.
    return newInstance(workManagerProvider, workerTrackerProvider.get(), workerFactoryProvider.get());
  }

  public static WorkSchedulerFactory create(Provider<WorkManager> workManagerProvider,
      Provider<WorkManagerInMemoryTracker> workerTrackerProvider,
      Provider<WorkerFactory> workerFactoryProvider) {
    return new WorkSchedulerFactory(workManagerProvider, workerTrackerProvider, workerFactoryProvider);
  }

  /**
   * Takes the WorkManager as a Provider rather than an instance, matching the WorkScheduler
   * constructor.
   */
  public static WorkScheduler newInstance(Provider<WorkManager> workManagerProvider,
      WorkManagerInMemoryTracker workerTracker, WorkerFactory workerFactory) {
    return new WorkScheduler(workManagerProvider, workerTracker, workerFactory);
  }
}
