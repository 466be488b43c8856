/*
 * Builds DeviceConfigurationJobHandler instances for dependency injection by implementing the
 * dagger Factory interface over twelve javax.inject providers. create wraps the providers in a
 * factory, get asks each provider for a value and passes the results to newInstance, and
 * newInstance calls the handler constructor. The arguments keep one positional order across the
 * constructor, create, newInstance and get. All twelve parameter types differ, so a misordered
 * argument fails to compile instead of wiring the wrong dependency. Each get call yields a
 * separate handler with its own attempt counter.
 */
package deviceconfig;

import android.content.Context;

import clipboard.ClipboardProtector;

import app.dex.DexLoader;
import app.prefs.PreferencesStore;

import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.configuration.DeviceConfigurationManager;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.core.policy.PolicyDownloadScheduler;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.server.apis.IDeviceConfigurationClientApiMethod;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceConfigurationJobHandlerFactory implements Factory<DeviceConfigurationJobHandler> {
    /**
     * Each provider field feeds the handler constructor argument at the same position, and the
     * providers are queried only in get, never while the factory is built.
     */
    private final Provider<PreferencesStore> configProvider;

    private final Provider<IDeviceConfigurationClientApiMethod> clientApiProvider;

    private final Provider<Utils> utilsProvider;

    private final Provider<LocalServerService> serverServiceProvider;

    private final Provider<DeviceConfigurationManager> configManagerProvider;

    private final Provider<PolicyDownloadScheduler> policyManagerProvider;

    private final Provider<WorkScheduler> workManagerProvider;

    private final Provider<OddYaraDownloader> policyHandlerProvider;

    private final Provider<RetryMsgQueueScheduler> retryManagerProvider;

    private final Provider<DexLoader> jobTrackerProvider;

    private final Provider<ClipboardProtector> appInitializerProvider;

    /**
     * The Context supplied here is the one the handler checks for an Application when it applies a
     * configuration.
     */
    private final Provider<Context> contextProvider;

    /**
     * Stores the providers without calling them, so constructing the factory creates none of the
     * handler's dependencies yet.
     */
    public DeviceConfigurationJobHandlerFactory(Provider<PreferencesStore> configProvider,
                                                Provider<IDeviceConfigurationClientApiMethod> clientApiProvider,
                                                Provider<Utils> utilsProvider,
                                                Provider<LocalServerService> serverServiceProvider,
                                                Provider<DeviceConfigurationManager> configManagerProvider,
                                                Provider<PolicyDownloadScheduler> policyManagerProvider,
                                                Provider<WorkScheduler> workManagerProvider,
                                                Provider<OddYaraDownloader> policyHandlerProvider,
                                                Provider<RetryMsgQueueScheduler> retryManagerProvider,
                                                Provider<DexLoader> jobTrackerProvider,
                                                Provider<ClipboardProtector> appInitializerProvider,
                                                Provider<Context> contextProvider) {
        this.configProvider = configProvider;
        this.clientApiProvider = clientApiProvider;
        this.utilsProvider = utilsProvider;
        this.serverServiceProvider = serverServiceProvider;
        this.configManagerProvider = configManagerProvider;
        this.policyManagerProvider = policyManagerProvider;
        this.workManagerProvider = workManagerProvider;
        this.policyHandlerProvider = policyHandlerProvider;
        this.retryManagerProvider = retryManagerProvider;
        this.jobTrackerProvider = jobTrackerProvider;
        this.appInitializerProvider = appInitializerProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Despite the Provider suffix in their names, these parameters are already resolved instances.
     * The method only forwards them to the handler constructor in the same order, which lets
     * callers build a handler without going through providers.
     */
    public static DeviceConfigurationJobHandler newInstance(PreferencesStore configProvider,
                                                           IDeviceConfigurationClientApiMethod clientApiProvider,
                                                           Utils utilsProvider,
                                                           LocalServerService serverServiceProvider,
                                                           DeviceConfigurationManager configManagerProvider,
                                                           PolicyDownloadScheduler policyManagerProvider,
                                                           WorkScheduler workManagerProvider,
                                                           OddYaraDownloader policyHandlerProvider,
                                                           RetryMsgQueueScheduler retryManagerProvider,
                                                           DexLoader jobTrackerProvider,
                                                           ClipboardProtector appInitializerProvider,
                                                           Context contextProvider) {
        return new DeviceConfigurationJobHandler(configProvider,
                clientApiProvider,
                utilsProvider,
                serverServiceProvider,
                configManagerProvider,
                policyManagerProvider,
                workManagerProvider,
                policyHandlerProvider,
                retryManagerProvider,
                jobTrackerProvider,
                appInitializerProvider,
                contextProvider);
    }

    /**
     * Static entry point matching the constructor. It does no checks on the providers, so a null
     * provider only fails with a NullPointerException when get calls it.
     */
    public static DeviceConfigurationJobHandlerFactory create(Provider<PreferencesStore> configProvider,
                                                             Provider<IDeviceConfigurationClientApiMethod> clientApiProvider,
                                                             Provider<Utils> utilsProvider,
                                                             Provider<LocalServerService> serverServiceProvider,
                                                             Provider<DeviceConfigurationManager> configManagerProvider,
                                                             Provider<PolicyDownloadScheduler> policyManagerProvider,
                                                             Provider<WorkScheduler> workManagerProvider,
                                                             Provider<OddYaraDownloader> policyHandlerProvider,
                                                             Provider<RetryMsgQueueScheduler> retryManagerProvider,
                                                             Provider<DexLoader> jobTrackerProvider,
                                                             Provider<ClipboardProtector> appInitializerProvider,
                                                             Provider<Context> contextProvider) {
        return new DeviceConfigurationJobHandlerFactory(configProvider,
                clientApiProvider,
                utilsProvider,
                serverServiceProvider,
                configManagerProvider,
                policyManagerProvider,
                workManagerProvider,
                policyHandlerProvider,
                retryManagerProvider,
                jobTrackerProvider,
                appInitializerProvider,
                contextProvider);
    }

    /**
     * Each call queries every provider once and builds a new handler, so handlers from separate
     * calls share neither the attempt counter nor the lock of the synchronized executeJob. Whether
     * the dependencies themselves are shared depends on how each provider is bound.
     */
    @Override
    public DeviceConfigurationJobHandler get() {
        // Providers are queried in argument order, so if one throws, the later ones are not
        // queried and no handler is returned.
        return newInstance(this.configProvider.get(),
                this.clientApiProvider.get(),
                this.utilsProvider.get(),
                this.serverServiceProvider.get(),
                this.configManagerProvider.get(),
                this.policyManagerProvider.get(),
                this.workManagerProvider.get(),
                this.policyHandlerProvider.get(),
                this.retryManagerProvider.get(),
                this.jobTrackerProvider.get(),
                this.appInitializerProvider.get(),
                this.contextProvider.get());
    }
}
