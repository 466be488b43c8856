package com.gallarix.core.common.work;

import androidx.work.WorkManager;

import com.gallarix.dagger.internal.Factory;

import tracking.WorkManagerInMemoryTracker;
import vf.a_2;

/**
 * Builds a WorkScheduler. The tracker and the factory are resolved on each get(), but the
 * WorkManager provider itself is passed on.
 */
public final class WorkSchedulerFactory implements Factory<WorkScheduler> {
  private final a_2<WorkManager> workManagerProvider;

  private final a_2<WorkManagerInMemoryTracker> workerTrackerProvider;

  private final a_2<WorkerFactory> workerFactoryProvider;

  public WorkSchedulerFactory(a_2<WorkManager> workManagerProvider,
      a_2<WorkManagerInMemoryTracker> workerTrackerProvider,
      a_2<WorkerFactory> workerFactoryProvider) {
    this.workManagerProvider = workManagerProvider;
    this.workerTrackerProvider = workerTrackerProvider;
    this.workerFactoryProvider = workerFactoryProvider;
  }

  @Override
  public WorkScheduler get() {
    // workManagerProvider is handed over without get(), so WorkManager is not resolved when the
    // scheduler is built.
    return newInstance(workManagerProvider, workerTrackerProvider.get(), workerFactoryProvider.get());
  }

  public static WorkSchedulerFactory create(a_2<WorkManager> workManagerProvider,
      a_2<WorkManagerInMemoryTracker> workerTrackerProvider,
      a_2<WorkerFactory> workerFactoryProvider) {
    return new WorkSchedulerFactory(workManagerProvider, workerTrackerProvider, workerFactoryProvider);
  }

  /**
   * Takes the WorkManager provider rather than an instance, in step with the WorkScheduler
   * constructor.
   */
  public static WorkScheduler newInstance(a_2<WorkManager> workManagerProvider,
      WorkManagerInMemoryTracker workerTracker, WorkerFactory workerFactory) {
    return new WorkScheduler(workManagerProvider, workerTracker, workerFactory);
  }
}
