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
import com.gallarix.dagger.internal.Factory;

import java.util.List;

import m.a.a;

/**
 * Builds a PropertiesRetrySendMsgHandler from its dependency holders. Each get() builds a new
 * handler with its own networkScan flag.
 */
public final class PropertiesRetrySendMsgHandler_Factory implements Factory<PropertiesRetrySendMsgHandler> {
    private final a<CommonUtils> commonUtilsProvider;
    private final a<DevicePropertyDao> devicePropertyDaoProvider;
    private final a<PersistenceManager> persistenceManagerProvider;
    private final a<LocalServerService> localServerServiceProvider;
    private final a<PropertiesUtils> propertiesUtilsProvider;
    private final a<IPolicyUtils> policyUtilsProvider;
    private final a<RetryManager> retryManagerProvider;
    private final a<ThreatsProcessor> threatsProcessorProvider;
    private final a<UtcTimeUtil> utcTimeUtilProvider;
    private final a<Utils> utilsProvider;
    private final a<WorkingIndicatorManager> workingIndicatorManagerProvider;
    private final a<List<PropertyDetector>> propertyDetectorListProvider;

    /**
     * The parameter order matches newInstance and the handler constructor. The field order above
     * differs and has no effect.
     */
    public PropertiesRetrySendMsgHandler_Factory(a<Utils> utilsProvider, a<UtcTimeUtil> utcTimeUtilProvider, a<PropertiesUtils> propertiesUtilsProvider, a<DevicePropertyDao> devicePropertyDaoProvider, a<RetryManager> retryManagerProvider, a<IPolicyUtils> policyUtilsProvider, a<ThreatsProcessor> threatsProcessorProvider, a<WorkingIndicatorManager> workingIndicatorManagerProvider, a<CommonUtils> commonUtilsProvider, a<PersistenceManager> persistenceManagerProvider, a<LocalServerService> localServerServiceProvider, a<List<PropertyDetector>> propertyDetectorListProvider) {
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
        // Every holder has get() called at build time except localServerServiceProvider. That one
        // is passed as is, because the handler constructor takes the holder type.
        return newInstance(this.utilsProvider.get(), this.utcTimeUtilProvider.get(), this.propertiesUtilsProvider.get(),
                this.devicePropertyDaoProvider.get(), this.retryManagerProvider.get(), this.policyUtilsProvider.get(),
                this.threatsProcessorProvider.get(), this.workingIndicatorManagerProvider.get(),
                this.commonUtilsProvider.get(), this.persistenceManagerProvider.get(), this.localServerServiceProvider, this.propertyDetectorListProvider.get());
    }

    /**
     * A static entry point with the same parameters as the constructor. It only forwards them.
     */
    public static PropertiesRetrySendMsgHandler_Factory create(a<Utils> utilsProvider, a<UtcTimeUtil> utcTimeUtilProvider, a<PropertiesUtils> propertiesUtilsProvider, a<DevicePropertyDao> devicePropertyDaoProvider, a<RetryManager> retryManagerProvider, a<IPolicyUtils> policyUtilsProvider, a<ThreatsProcessor> threatsProcessorProvider, a<WorkingIndicatorManager> workingIndicatorManagerProvider, a<CommonUtils> commonUtilsProvider, a<PersistenceManager> persistenceManagerProvider, a<LocalServerService> localServerServiceProvider, a<List<PropertyDetector>> propertyDetectorListProvider) {
        return new PropertiesRetrySendMsgHandler_Factory(utilsProvider, utcTimeUtilProvider, propertiesUtilsProvider, devicePropertyDaoProvider,
                retryManagerProvider, policyUtilsProvider, threatsProcessorProvider, workingIndicatorManagerProvider, commonUtilsProvider, persistenceManagerProvider, localServerServiceProvider, propertyDetectorListProvider);
    }

    /**
     * Builds a handler from already resolved values. Only localServerService is still a holder.
     * The argument order must match the handler constructor exactly, since several parameters
     * share types.
     */
    public static PropertiesRetrySendMsgHandler newInstance(Utils utils, UtcTimeUtil utcTimeUtil, PropertiesUtils propertiesUtils, DevicePropertyDao devicePropertyDao,
                                                            RetryManager retryManager, IPolicyUtils policyUtils, ThreatsProcessor threatsProcessor, WorkingIndicatorManager workingIndicatorManager,
                                                            CommonUtils commonUtils, PersistenceManager persistenceManager, a<LocalServerService> localServerService, List<PropertyDetector> propertyDetectorList) {
        return new PropertiesRetrySendMsgHandler(utils, utcTimeUtil, propertiesUtils, devicePropertyDao,
                retryManager, policyUtils, threatsProcessor, workingIndicatorManager, commonUtils, persistenceManager, localServerService, propertyDetectorList);
    }
}
