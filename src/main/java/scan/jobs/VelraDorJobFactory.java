/*
 * Builds VelraDorJob instances for dependency injection: get() pulls a scheduler and a job queue
 * from the two providers and passes them to newInstance, while create wraps the providers into a
 * factory. Callers that already hold both dependencies can call the static newInstance directly
 * and skip the providers.
 */
package scan.jobs;

import com.gallarix.core.common.jobs.IJobEnqueue;
import dagger.internal.Factory;

import app.velrador.VelraDorScheduler;
import javax.inject.Provider;

/**
 * A factory for creating VelraDorJob objects.
 */
public final class VelraDorJobFactory implements Factory<VelraDorJob> {
  private final Provider<VelraDorScheduler> scanManagerProvider;

  private final Provider<IJobEnqueue> jobEnqueueProvider;

  public VelraDorJobFactory(Provider<VelraDorScheduler> scanManagerProvider, Provider<IJobEnqueue> jobEnqueueProvider) {
    this.scanManagerProvider = scanManagerProvider;
    this.jobEnqueueProvider = jobEnqueueProvider;
  }

  @Override
  public VelraDorJob get() {
    // Each call builds a new VelraDorJob from whatever the providers return at that moment.
    return newInstance(scanManagerProvider.get(), jobEnqueueProvider.get());
  }

  /**
   * This compiles because VelraDorJob's constructor is package-private and this class is in the
   * same package.
   */
  public static VelraDorJob newInstance(VelraDorScheduler scanManager, IJobEnqueue jobEnqueue) {
    return new VelraDorJob(scanManager, jobEnqueue);
  }

    public static VelraDorJobFactory create(Provider<VelraDorScheduler> scanManagerProvider, Provider<IJobEnqueue> jobEnqueueProvider) {
        return new VelraDorJobFactory(scanManagerProvider, jobEnqueueProvider);
  }

}
