/*
 * Dagger factory for SampleUploadScheduler that asks its provider for an IJobEnqueue on each get()
 * call and passes it to the scheduler's constructor.
 */
package wi;

import com.gallarix.core.common.jobs.IJobEnqueue;

import javax.inject.Provider;

public final class SampleUploadSchedulerFactory implements dagger.internal.Factory<SampleUploadScheduler> {
  private final Provider<IJobEnqueue> jobEnqueueProvider;

  public SampleUploadSchedulerFactory(Provider<IJobEnqueue> jobEnqueueProvider) {
    this.jobEnqueueProvider = jobEnqueueProvider;
  }

  @Override
  public SampleUploadScheduler get() {    return newSampleUploadScheduler(jobEnqueueProvider.get());  }

  public static SampleUploadSchedulerFactory create(Provider<IJobEnqueue> jobEnqueueProvider) {
    return new SampleUploadSchedulerFactory(jobEnqueueProvider);
  }

        /**
         * Static construction path that skips the provider, for callers that already hold a job
         * queue.
         */
        public static SampleUploadScheduler newSampleUploadScheduler(IJobEnqueue jobEnqueue) {    return new SampleUploadScheduler(jobEnqueue);  }
}
