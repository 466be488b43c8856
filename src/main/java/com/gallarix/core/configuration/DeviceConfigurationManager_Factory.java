/*
 * Supplies DeviceConfigurationManager instances to a Dagger graph: create wraps the three
 * providers, get pulls one value from each and builds a manager, and newInstance builds one from
 * values already in hand.
 */
package com.gallarix.core.configuration;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceConfigurationManager_Factory implements Factory<DeviceConfigurationManager> {

    private final Provider<IJobEnqueue> jobEnqueueProvider;
    private final Provider<DevicePreferences> persistenceProvider;
    private final Provider<Utils> utilsProvider;

    public DeviceConfigurationManager_Factory(Provider<IJobEnqueue> jobEnqueueProvider, Provider<DevicePreferences> persistenceProvider,
                                              Provider<Utils> utilsProvider) {
        this.jobEnqueueProvider = jobEnqueueProvider;
        this.persistenceProvider = persistenceProvider;
        this.utilsProvider = utilsProvider;
    }

    public static DeviceConfigurationManager_Factory create(Provider<IJobEnqueue> jobEnqueueProvider, Provider<DevicePreferences> persistenceProvider, Provider<Utils> utilsProvider) {
        return new DeviceConfigurationManager_Factory(jobEnqueueProvider, persistenceProvider, utilsProvider);
    }

    /**
     * Static so that callers holding ready collaborators can skip providers; get delegates here so
     * both paths construct the manager the same way.
     */
    public static DeviceConfigurationManager newInstance(IJobEnqueue jobEnqueue, DevicePreferences persistence, Utils utils) {
        return new DeviceConfigurationManager(jobEnqueue, persistence, utils);
    }

    @Override
    public DeviceConfigurationManager get() {
        // A new manager is constructed on every call; whether its collaborators are shared depends
        // on what the injected providers return.
        return newInstance(jobEnqueueProvider.get(), persistenceProvider.get(),
                utilsProvider.get());
    }
}
