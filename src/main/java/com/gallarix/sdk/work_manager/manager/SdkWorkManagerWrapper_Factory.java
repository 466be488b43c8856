/*
 * Dagger factory that builds SdkWorkManagerWrapper instances from five providers. The constructor
 * or create only stores the providers. Each get call reads every provider once, in constructor
 * order, and passes the values to newInstance, which calls the wrapper's constructor directly.
 * Whether the dependencies are shared or fresh depends on the providers supplied; the factory
 * keeps no instance and returns a new wrapper on each get.
 */
package com.gallarix.sdk.work_manager.manager;

import android.app.AlarmManager;
import android.content.Context;

import com.gallarix.core.common.jobs.IJobHandlerFactory;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SdkWorkManagerWrapper_Factory implements Factory<SdkWorkManagerWrapper> {
    /**
     * Providers are stored, not called, at construction, so dependencies are resolved only when
     * get runs.
     */
    private final Provider<Context> contextProvider;

    private final Provider<DevicePreferences> persistenceManagerProvider;

    private final Provider<AlarmManager> alarmManagerProvider;

    private final Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider;

    private final Provider<IJobHandlerFactory> jobHandlerFactoryProvider;

    public SdkWorkManagerWrapper_Factory(Provider<Context> contextProvider,
                                         Provider<DevicePreferences> persistenceManagerProvider,
                                         Provider<AlarmManager> alarmManagerProvider,
                                         Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider,
                                         Provider<IJobHandlerFactory> jobHandlerFactoryProvider) {
        this.contextProvider = contextProvider;
        this.persistenceManagerProvider = persistenceManagerProvider;
        this.alarmManagerProvider = alarmManagerProvider;
        this.foregroundServiceUtilsProvider = foregroundServiceUtilsProvider;
        this.jobHandlerFactoryProvider = jobHandlerFactoryProvider;
    }

    /**
     * Gives the same result as calling the constructor with the same providers, and each call
     * yields a new factory object.
     */
    public static SdkWorkManagerWrapper_Factory create(Provider<Context> contextProvider,
                                                       Provider<DevicePreferences> persistenceManagerProvider,
                                                       Provider<AlarmManager> alarmManagerProvider,
                                                       Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider,
                                                       Provider<IJobHandlerFactory> jobHandlerFactoryProvider) {
        return new SdkWorkManagerWrapper_Factory(contextProvider, persistenceManagerProvider, alarmManagerProvider, foregroundServiceUtilsProvider, jobHandlerFactoryProvider);
    }

    /**
     * Builds a wrapper from values that are already resolved, bypassing the providers; get routes
     * through it so both paths share one construction call.
     */
    public static SdkWorkManagerWrapper newInstance(Context context,
                                                    DevicePreferences persistenceManager,
                                                    AlarmManager alarmManager,
                                                    ForegroundServiceUtils foregroundServiceUtils,
                                                    IJobHandlerFactory jobHandlerFactory) {
        return new SdkWorkManagerWrapper(context, persistenceManager, alarmManager, foregroundServiceUtils, jobHandlerFactory);
    }

    /**
     * Argument order must match the wrapper's constructor: context, device preferences, alarm
     * manager, foreground service utils, job handler factory.
     */
    @Override
    public SdkWorkManagerWrapper get() {
        return newInstance(contextProvider.get(), persistenceManagerProvider.get(), alarmManagerProvider.get(), foregroundServiceUtilsProvider.get(), jobHandlerFactoryProvider.get());
    }
}
