/*
 * Dagger-style factory that builds a DexLoader, taking the job queue from its provider on each
 * get() call.
 */
package app.dex;

import com.gallarix.core.common.jobs.IJobEnqueue;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DexLoader_Factory implements Factory<DexLoader> {
    private final Provider<IJobEnqueue> jobEnqueueProvider;

    public DexLoader_Factory(Provider<IJobEnqueue> jobEnqueueProvider) {
        this.jobEnqueueProvider = jobEnqueueProvider;
    }

    @Override
    public DexLoader get() {
        // Each call constructs a new DexLoader around whatever the provider returns.
        return newInstance(this.jobEnqueueProvider.get());
    }

    /**
     * Lets callers build a DexLoader without going through a provider.
     */
    public static DexLoader newInstance(IJobEnqueue jobEnqueue) {
        return new DexLoader(jobEnqueue);
    }

    public static DexLoader_Factory create(Provider<IJobEnqueue> jobEnqueueProvider) {
        return new DexLoader_Factory(jobEnqueueProvider);
    }
}
