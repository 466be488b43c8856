/*
 * Dagger factory that creates a new DataClearer on each get call, resolving the job queue and the
 * AppDataCleaner list from their providers at that moment, so the cleaner list is whatever the
 * list provider returns then.
 */
package clear;

import com.gallarix.core.common.jobs.IJobEnqueue;
import dagger.internal.Factory;

import java.util.List;

public final class DataClearerFactory implements Factory<DataClearer> {
  private final javax.inject.Provider<IJobEnqueue> enqueueProvider;

  private final javax.inject.Provider<List<AppDataCleaner>> tasksProvider;

  public DataClearerFactory(
      javax.inject.Provider<IJobEnqueue> enqueueProvider, javax.inject.Provider<List<AppDataCleaner>> tasksProvider) {
    this.enqueueProvider = enqueueProvider;
    this.tasksProvider = tasksProvider;
  }

  @Override
  public DataClearer get() {
    return newInstance(enqueueProvider.get(), tasksProvider.get());
  }

  /**
   * Plain construction from dependencies that have already been resolved; get calls the queue
   * provider first, then the task provider, and delegates here.
   */
  public static DataClearer newInstance(
      IJobEnqueue jobEnqueue, List<AppDataCleaner> clearTasks) {
    return new DataClearer(jobEnqueue, clearTasks);
  }

  public static DataClearerFactory create(
      javax.inject.Provider<IJobEnqueue> enqueueProvider, javax.inject.Provider<List<AppDataCleaner>> tasksProvider) {
    return new DataClearerFactory(enqueueProvider, tasksProvider);
  }
}
