/*
 * Dependency-injection factory for RootDetectionScheduler. It holds providers for
 * DevicePreferences and WorkScheduler and resolves both each time get is called, so every call
 * builds a new scheduler.
 */
package app.rootdetection;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.work.WorkScheduler;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RootDetectionSchedulerFactory implements Factory<RootDetectionScheduler> {

    /**
     * Providers are stored rather than their values, so each dependency is resolved lazily, once
     * per get call.
     */
    private final Provider<DevicePreferences> prefsProvider;
    private final Provider<WorkScheduler> workSchedulerProvider;

    public RootDetectionSchedulerFactory(Provider<DevicePreferences> prefsProvider, Provider<WorkScheduler> workSchedulerProvider) {
        this.prefsProvider = prefsProvider;
        this.workSchedulerProvider = workSchedulerProvider;
    }

    /**
     * Static construction path that takes ready dependencies and does not go through providers.
     */
    public static RootDetectionScheduler newInstance(DevicePreferences prefs, WorkScheduler workScheduler) {
        return new RootDetectionScheduler(prefs, workScheduler);
    }

    public static RootDetectionSchedulerFactory create(Provider<DevicePreferences> prefsProvider, Provider<WorkScheduler> workSchedulerProvider) {
        return new RootDetectionSchedulerFactory(prefsProvider, workSchedulerProvider);
    }

    @Override
    public RootDetectionScheduler get() {
        // Calls both providers, then builds a new RootDetectionScheduler from their values.
        return newInstance(prefsProvider.get(), workSchedulerProvider.get());
    }
}
