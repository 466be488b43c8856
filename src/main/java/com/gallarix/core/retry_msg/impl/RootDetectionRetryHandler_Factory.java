/*
 * A Dagger factory that builds RootDetectionRetryHandler from thirteen providers. get resolves
 * eleven of them on each call. It passes two through unresolved, LocalServerService and
 * IRootDetection, because the handler takes those as providers. Passing the IRootDetection
 * provider lets the handler ask for the helper again on every message instead of fixing it when
 * the handler is built. create wraps providers into a factory, and newInstance builds the handler
 * from values that are already resolved.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.base.UtcTimeUtil;
import com.gallarix.core.base.persistence.PersistenceManager;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.IRootDetection;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.dao.DevicePropertyDao;
import com.gallarix.core.properties.utils.PropertiesUtils;
import com.gallarix.core.root.detection.RootDetector;
import com.gallarix.core.threats.ThreatsProcessor;
import com.gallarix.core.retry.RetryManager;
import com.gallarix.core.indicator.WorkingIndicatorManager;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RootDetectionRetryHandler_Factory implements Factory<RootDetectionRetryHandler> {
    /**
     * There is one provider per handler dependency. Declaration order does not matter, because the
     * constructor assigns each field by name.
     */
    private final Provider<CommonUtils> commonUtilsProvider;
    private final Provider<DevicePropertyDao> devicePropertyDaoProvider;
    private final Provider<PersistenceManager> persistenceManagerProvider;
    private final Provider<LocalServerService> localServerServiceProvider;
    private final Provider<PropertiesUtils> propertiesUtilsProvider;
    private final Provider<IPolicyUtils> policyUtilsProvider;
    private final Provider<RetryManager> retryManagerProvider;
    private final Provider<ThreatsProcessor> threatsProcessorProvider;
    private final Provider<UtcTimeUtil> utcTimeUtilProvider;
    private final Provider<Utils> utilsProvider;
    private final Provider<WorkingIndicatorManager> workingIndicatorManagerProvider;
    /**
     * Handed to the handler as a provider, never resolved here.
     */
    private final Provider<IRootDetection> rootDetectionHelperProvider;
    private final Provider<RootDetector> rootDetectorProvider;

    /**
     * Only stores the providers. Nothing is resolved until get is called, so building the factory
     * does not depend on any of the thirteen dependencies being ready.
     */
    public RootDetectionRetryHandler_Factory(Provider<Utils> utilsProvider, Provider<UtcTimeUtil> utcTimeUtilProvider,
                                             Provider<PropertiesUtils> propertiesUtilsProvider, Provider<DevicePropertyDao> devicePropertyDaoProvider,
                                             Provider<RetryManager> retryManagerProvider, Provider<IPolicyUtils> policyUtilsProvider,
                                             Provider<ThreatsProcessor> threatsProcessorProvider, Provider<WorkingIndicatorManager> workingIndicatorManagerProvider,
                                             Provider<CommonUtils> commonUtilsProvider, Provider<PersistenceManager> persistenceManagerProvider,
                                             Provider<LocalServerService> localServerServiceProvider, Provider<IRootDetection> rootDetectionHelperProvider,
                                             Provider<RootDetector> rootDetectorProvider) {
        this.utilsProvider = utilsProvider;
        this.utcTimeUtilProvider = utcTimeUtilProvider;
        this.propertiesUtilsProvider = propertiesUtilsProvider;
        this.devicePropertyDaoProvider = devicePropertyDaoProvider;
        this.retryManagerProvider = retryManagerProvider;
        this.policyUtilsProvider = policyUtilsProvider;
        this.threatsProcessorProvider = threatsProcessorProvider;
        this.workingIndicatorManagerProvider = workingIndicatorManagerProvider;
        this.commonUtilsProvider = commonUtilsProvider;
        this.persistenceManagerProvider = persistenceManagerProvider;
        this.localServerServiceProvider = localServerServiceProvider;
        this.rootDetectionHelperProvider = rootDetectionHelperProvider;
        this.rootDetectorProvider = rootDetectorProvider;

    }

    @Override
    public RootDetectionRetryHandler get() {
        return newInstance(this.utilsProvider.get(), this.utcTimeUtilProvider.get(), this.propertiesUtilsProvider.get(),
                this.devicePropertyDaoProvider.get(), this.retryManagerProvider.get(), this.policyUtilsProvider.get(),
                this.threatsProcessorProvider.get(), this.workingIndicatorManagerProvider.get(),
                this.commonUtilsProvider.get(), this.persistenceManagerProvider.get(), this.localServerServiceProvider,
                this.rootDetectionHelperProvider,
                this.rootDetectorProvider.get());
    }

    /**
     * A static counterpart to the constructor with identical parameters and order; it only builds
     * the factory.
     */
    public static RootDetectionRetryHandler_Factory create(Provider<Utils> utilsProvider, Provider<UtcTimeUtil> utcTimeUtilProvider,
                                                           Provider<PropertiesUtils> propertiesUtilsProvider, Provider<DevicePropertyDao> devicePropertyDaoProvider,
                                                           Provider<RetryManager> retryManagerProvider, Provider<IPolicyUtils> policyUtilsProvider,
                                                           Provider<ThreatsProcessor> threatsProcessorProvider, Provider<WorkingIndicatorManager> workingIndicatorManagerProvider,
                                                           Provider<CommonUtils> commonUtilsProvider, Provider<PersistenceManager> persistenceManagerProvider,
                                                           Provider<LocalServerService> localServerServiceProvider, Provider<IRootDetection> rootDetectionHelperProvider,
                                                           Provider<RootDetector> rootDetectorProvider) {
        // The provider order passed on must match the constructor's. The parameter types are
        // distinct, so a wrong order does not compile.
        return new RootDetectionRetryHandler_Factory(utilsProvider, utcTimeUtilProvider,
                propertiesUtilsProvider, devicePropertyDaoProvider,
                retryManagerProvider, policyUtilsProvider, threatsProcessorProvider,
                workingIndicatorManagerProvider, commonUtilsProvider, persistenceManagerProvider,
                localServerServiceProvider, rootDetectionHelperProvider, rootDetectorProvider);
    }

    /**
     * Builds the handler from ready values plus the two providers. Parameters follow the handler
     * constructor's order, which is not the order the handler then passes on to its base class.
     */
    public static RootDetectionRetryHandler newInstance(Utils utils, UtcTimeUtil utcTimeUtil, PropertiesUtils propertiesUtils, DevicePropertyDao devicePropertyDao,
                                                        RetryManager retryManager, IPolicyUtils policyUtils, ThreatsProcessor threatsProcessor, WorkingIndicatorManager workingIndicatorManager,
                                                        CommonUtils commonUtils, PersistenceManager persistenceManager, Provider<LocalServerService> localServerService, Provider<IRootDetection> iRootDetectionProvider,
                                                        RootDetector rootDetector) {
        return new RootDetectionRetryHandler(utils, utcTimeUtil, propertiesUtils, devicePropertyDao,
                retryManager, policyUtils, threatsProcessor, workingIndicatorManager, commonUtils, persistenceManager, localServerService, iRootDetectionProvider, rootDetector);
    }
}
