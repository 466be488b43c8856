/*
 * Dagger Factory that builds a new CoreWorkManagerWrapper on every get() call. It takes one value
 * from each of five providers and passes them to the constructor in the constructor's own
 * parameter order. create wraps the providers into a factory, while newInstance builds straight
 * from values already at hand.
 */
package com.gallarix.core.components.work_manager.manager;

import android.app.AlarmManager;
import android.content.Context;

import com.gallarix.core.common.jobs.IJobHandlerFactory;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoreWorkManagerWrapper_Factory implements Factory<CoreWorkManagerWrapper> {
    /**
     * Providers are held instead of their values, so each get() asks them afresh. Whether that
     * returns a shared instance depends on each provider's own scope.
     */
    private final Provider<Context> contextProvider;
    private final Provider<DevicePreferences> persistenceManagerProvider;
    private final Provider<AlarmManager> alarmManagerProvider;
    private final Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider;
    private final Provider<IJobHandlerFactory> jobHandlerFactoryProvider;

    public CoreWorkManagerWrapper_Factory(Provider<Context> contextProvider, Provider<DevicePreferences> persistenceManagerProvider, Provider<AlarmManager> alarmManagerProvider, Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider, Provider<IJobHandlerFactory> jobHandlerFactoryProvider) {
        this.contextProvider = contextProvider;
        this.persistenceManagerProvider = persistenceManagerProvider;
        this.alarmManagerProvider = alarmManagerProvider;
        this.foregroundServiceUtilsProvider = foregroundServiceUtilsProvider;
        this.jobHandlerFactoryProvider = jobHandlerFactoryProvider;
    }

    /**
     * Static entry point that only stores the five providers; nothing is resolved until get() is
     * called.
     */
    public static CoreWorkManagerWrapper_Factory create(Provider<Context> contextProvider, Provider<DevicePreferences> persistenceManagerProvider, Provider<AlarmManager> alarmManagerProvider, Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider, Provider<IJobHandlerFactory> jobHandlerFactoryProvider) {
        return new CoreWorkManagerWrapper_Factory(contextProvider, persistenceManagerProvider, alarmManagerProvider, foregroundServiceUtilsProvider, jobHandlerFactoryProvider);
    }

    /**
     * Skips the providers entirely. get() uses it after resolving each dependency, and it can be
     * called directly when all five objects are already available.
     */
    public static CoreWorkManagerWrapper newInstance(Context context, DevicePreferences persistence, AlarmManager alarmManager, ForegroundServiceUtils foregroundServiceUtils, IJobHandlerFactory jobHandlerFactory) {
        return new CoreWorkManagerWrapper(context, persistence, alarmManager, foregroundServiceUtils, jobHandlerFactory);
    }

    /**
     * Nothing is cached, so two get() calls produce two distinct wrappers even if the providers
     * return the same dependencies.
     */
    @Override
    public CoreWorkManagerWrapper get() {
        return newInstance(contextProvider.get(), persistenceManagerProvider.get(), alarmManagerProvider.get(), foregroundServiceUtilsProvider.get(), jobHandlerFactoryProvider.get());
    }
}
