/*
 * Dagger factory for AppListScheduler. get builds a new instance on every call and fetches the
 * WorkScheduler from the provider at that moment, while the static createScheduler lets a caller
 * that already holds a WorkScheduler skip the provider.
 */
package app.scan.work;

import com.gallarix.core.common.work.WorkScheduler;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppListSchedulerFactory implements Factory<AppListScheduler> {

    private final Provider<WorkScheduler> schedulerProvider;

    public AppListSchedulerFactory(Provider<WorkScheduler> schedulerProvider) {
        this.schedulerProvider = schedulerProvider;
    }

    public static AppListScheduler createScheduler(WorkScheduler scheduler) {
        return new AppListScheduler(scheduler);
    }

    public static AppListSchedulerFactory create(Provider<WorkScheduler> schedulerProvider) {
        return new AppListSchedulerFactory(schedulerProvider);
    }

    @Override
    public AppListScheduler get() {
        return createScheduler(schedulerProvider.get());
    }
}
