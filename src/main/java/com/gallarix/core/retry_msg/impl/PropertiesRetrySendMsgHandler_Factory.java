/*
 * A Dagger factory that builds PropertiesRetrySendMsgHandler from twelve providers. get resolves
 * eleven of them on each call. It passes the LocalServerService provider through unresolved,
 * because the handler's constructor takes a Provider for that service rather than an instance.
 * create and newInstance are static routes to the same construction: one wraps the providers and
 * the other takes already-resolved values.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.base.UtcTimeUtil;
import com.gallarix.core.base.persistence.PersistenceManager;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.dao.DevicePropertyDao;
import com.gallarix.core.properties.utils.PropertiesUtils;
import com.gallarix.core.properties.detectors.PropertyDetector;
import com.gallarix.core.threats.ThreatsProcessor;
import com.gallarix.core.retry.RetryManager;
import com.gallarix.core.indicator.WorkingIndicatorManager;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class PropertiesRetrySendMsgHandler_Factory implements Factory<PropertiesRetrySendMsgHandler> {
    /**
     * There is one provider per handler dependency. Field order differs from constructor order,
     * but each field is assigned by name in the constructor, so the order of declarations has no
     * effect.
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
    private final Provider<List<PropertyDetector>> propertyDetectorListProvider;

    /**
     * Only stores the providers and calls none of them, so no dependency is resolved until get
     * runs.
     */
    public PropertiesRetrySendMsgHandler_Factory(Provider<Utils> utilsProvider, Provider<UtcTimeUtil> utcTimeUtilProvider, Provider<PropertiesUtils> propertiesUtilsProvider, Provider<DevicePropertyDao> devicePropertyDaoProvider, Provider<RetryManager> retryManagerProvider, Provider<IPolicyUtils> policyUtilsProvider, Provider<ThreatsProcessor> threatsProcessorProvider, Provider<WorkingIndicatorManager> workingIndicatorManagerProvider, Provider<CommonUtils> commonUtilsProvider, Provider<PersistenceManager> persistenceManagerProvider, Provider<LocalServerService> localServerServiceProvider, Provider<List<PropertyDetector>> propertyDetectorListProvider) {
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
        this.propertyDetectorListProvider = propertyDetectorListProvider;

    }

    @Override
    public PropertiesRetrySendMsgHandler get() {
        // Arguments follow newInstance's parameter order. Every parameter has a distinct type, so
        // a swapped pair fails to compile instead of silently miswiring.
        return newInstance(this.utilsProvider.get(), this.utcTimeUtilProvider.get(), this.propertiesUtilsProvider.get(),
                this.devicePropertyDaoProvider.get(), this.retryManagerProvider.get(), this.policyUtilsProvider.get(),
                this.threatsProcessorProvider.get(), this.workingIndicatorManagerProvider.get(),
                this.commonUtilsProvider.get(), this.persistenceManagerProvider.get(), this.localServerServiceProvider, this.propertyDetectorListProvider.get());
    }

    /**
     * A static counterpart to the constructor, with the same parameter order; it builds nothing
     * but the factory.
     */
    public static PropertiesRetrySendMsgHandler_Factory create(Provider<Utils> utilsProvider, Provider<UtcTimeUtil> utcTimeUtilProvider, Provider<PropertiesUtils> propertiesUtilsProvider, Provider<DevicePropertyDao> devicePropertyDaoProvider, Provider<RetryManager> retryManagerProvider, Provider<IPolicyUtils> policyUtilsProvider, Provider<ThreatsProcessor> threatsProcessorProvider, Provider<WorkingIndicatorManager> workingIndicatorManagerProvider, Provider<CommonUtils> commonUtilsProvider, Provider<PersistenceManager> persistenceManagerProvider, Provider<LocalServerService> localServerServiceProvider, Provider<List<PropertyDetector>> propertyDetectorListProvider) {
        return new PropertiesRetrySendMsgHandler_Factory(utilsProvider, utcTimeUtilProvider, propertiesUtilsProvider, devicePropertyDaoProvider,
                retryManagerProvider, policyUtilsProvider, threatsProcessorProvider, workingIndicatorManagerProvider, commonUtilsProvider, persistenceManagerProvider, localServerServiceProvider, propertyDetectorListProvider);
    }

    /**
     * Builds the handler directly from resolved values, bypassing the providers. The parameter
     * order is the handler constructor's, which differs from the order of the base constructor it
     * calls in turn.
     */
    public static PropertiesRetrySendMsgHandler newInstance(Utils utils, UtcTimeUtil utcTimeUtil, PropertiesUtils propertiesUtils, DevicePropertyDao devicePropertyDao,
                                                            RetryManager retryManager, IPolicyUtils policyUtils, ThreatsProcessor threatsProcessor, WorkingIndicatorManager workingIndicatorManager,
                                                            CommonUtils commonUtils, PersistenceManager persistenceManager, Provider<LocalServerService> localServerService, List<PropertyDetector> propertyDetectorList) {
        return new PropertiesRetrySendMsgHandler(utils, utcTimeUtil, propertiesUtils, devicePropertyDao,
                retryManager, policyUtils, threatsProcessor, workingIndicatorManager, commonUtils, persistenceManager, localServerService, propertyDetectorList);
    }
}
