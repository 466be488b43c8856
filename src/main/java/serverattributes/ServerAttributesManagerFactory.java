/*
 * Dagger factory for ServerAttributesManager. It holds one provider for each of the five
 * constructor arguments and resolves them only when get() is called. Each call builds a new
 * manager through newInstance, which forwards the resolved values to the constructor in the same
 * order. The static create mirrors the constructor, so generated components can build the factory
 * without calling new.
 */
package serverattributes;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import dagger.internal.Factory;

import support.TimeUtils;
import javax.inject.Provider;

public final class ServerAttributesManagerFactory implements Factory<ServerAttributesManager> {
    /**
     * Providers are stored unresolved, so no dependency is built until get() runs.
     */
    private final Provider<RetryMsgQueueScheduler> retryMsgSenderProvider;

    private final Provider<Utils> utilsProvider;

    private final Provider<IJobEnqueue> jobEnqueueProvider;

    private final Provider<DevicePreferences> prefsProvider;

    private final Provider<TimeUtils> configProvider;

    /**
     * Only stores the providers. Building the factory does not construct any dependency.
     */
    public ServerAttributesManagerFactory(Provider<RetryMsgQueueScheduler> retryMsgSenderProvider,
                                          Provider<Utils> utilsProvider,
                                          Provider<IJobEnqueue> jobEnqueueProvider,
                                          Provider<DevicePreferences> prefsProvider,
                                          Provider<TimeUtils> configProvider) {
        this.retryMsgSenderProvider = retryMsgSenderProvider;
        this.utilsProvider = utilsProvider;
        this.jobEnqueueProvider = jobEnqueueProvider;
        this.prefsProvider = prefsProvider;
        this.configProvider = configProvider;
    }

    /**
     * The arguments go to the constructor unchanged and in the order retry scheduler, utils, job
     * enqueue, prefs, config. The constructor uses that same order.
     */
    public static ServerAttributesManager newInstance(RetryMsgQueueScheduler retryMsgSender,
                                                      Utils utils,
                                                      IJobEnqueue jobEnqueue,
                                                      DevicePreferences prefs,
                                                      TimeUtils config) {
        return new ServerAttributesManager(retryMsgSender, utils, jobEnqueue, prefs, config);
    }

    /**
     * Has the same effect as calling the constructor.
     */
    public static ServerAttributesManagerFactory create(Provider<RetryMsgQueueScheduler> retryMsgSenderProvider,
                                                        Provider<Utils> utilsProvider,
                                                        Provider<IJobEnqueue> jobEnqueueProvider,
                                                        Provider<DevicePreferences> prefsProvider,
                                                        Provider<TimeUtils> configProvider) {
        return new ServerAttributesManagerFactory(retryMsgSenderProvider, utilsProvider, jobEnqueueProvider, prefsProvider, configProvider);
    }

    @Override
    public ServerAttributesManager get() {
        // Each call resolves all five providers in this order and returns a new manager. Whether
        // dependencies are shared depends on how each provider is scoped.
        ServerAttributesManager instance = newInstance(retryMsgSenderProvider.get(), utilsProvider.get(), jobEnqueueProvider.get(), prefsProvider.get(), configProvider.get());
        return instance;
    }
}
