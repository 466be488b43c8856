/*
 * Runs root detection for one retry message, compares the detected properties with the stored rows
 * for the same keys, and reports the changes before checking policy. handleMsg turns any exception
 * from process into false. The Root indicator is stopped in a finally block, so it stops on both
 * the success path and the failure path. When the IRootDetection provider yields null, no
 * detection runs and the comparison uses an empty list.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.base.UtcTimeUtil;
import com.gallarix.core.base.logging.Logger;
import com.gallarix.core.base.persistence.PersistenceManager;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.IRootDetection;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.dao.DevicePropertyDao;
import com.gallarix.core.properties.utils.PropertiesUtils;
import com.gallarix.core.root.detection.RootDetector;
import com.gallarix.core.threats.ThreatsProcessor;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry.RetryManager;
import com.gallarix.core.indicator.WorkingIndicatorManager;
import com.gallarix.core.indicator.WorkingIndicatorManager.IndicatorType;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class RootDetectionRetryHandler extends BasePropertiesRetrySendMsgHandler {

    private static final String TAG = "RootProps";
    private final RootDetector rootDetector;
    /**
     * Held as a provider and queried on every run, so a detection helper that becomes available
     * later is picked up by the next message.
     */
    private final Provider<IRootDetection> rootDetectionHelper;

    public RootDetectionRetryHandler(Utils utils, UtcTimeUtil utcTimeUtil, PropertiesUtils propertiesUtils,
                                     DevicePropertyDao devicePropertyDao, RetryManager retryManager,
                                     IPolicyUtils policyUtils, ThreatsProcessor threatsProcessor,
                                     WorkingIndicatorManager mWorkingIndicatorManager, CommonUtils commonUtils,
                                     PersistenceManager persistenceManager, Provider<LocalServerService> localServerService,
                                     Provider<IRootDetection> rootDetectionHelper, RootDetector rootDetector) {

        super(utils, utcTimeUtil, propertiesUtils, devicePropertyDao, mWorkingIndicatorManager, commonUtils, persistenceManager,
                retryManager, policyUtils, threatsProcessor, localServerService);
        this.rootDetectionHelper = rootDetectionHelper;
        this.rootDetector = rootDetector;
    }


    @Override
    public boolean handleMsg(RetryMsg msg) {
        Logger.debug(new Object[]{"handleMsg start"});
        try {
            process();
            return true;
        } catch (Exception e) {
            Logger.debug("Got the following error when retry sending properties list message to server", e);
        }
        return false;
    }

    private void process() {
        workingIndicatorManager.start(IndicatorType.Root, "Detecting Root");
        try {

        // Starts empty and is filled only by runRootDetection. If the helper is null it stays
        // empty, and so does the key list built from it.
        List<DeviceProperty> deviceProperties = new ArrayList<>();
        runRootDetection(deviceProperties);

        List<String> prop = new ArrayList();
        for (DeviceProperty devicePropertyList : deviceProperties) {
            prop.add(devicePropertyList.getKey());
        }
        List<DevicePropertyModel> deviceProperties2 = new ArrayList();
        // A DB failure leaves the stored list empty, so detected properties are compared against
        // nothing.
        try {
            deviceProperties2 = this.devicePropertyDao.getProperties(prop);
        } catch (Exception e) {
            Logger.info("Unable to select properties from DB", e);
        }
        List<DeviceProperty> newDeviceProperties = findAddedRemovedProperties(deviceProperties, deviceProperties2);

        // Only a list that passes the check is reported; otherwise the handler just logs.
        if (k.a.a.a.a.g(newDeviceProperties)) {
            reportProperties(newDeviceProperties);
        } else {
            Logger.info("No new device properties added [R]");
        }


        // Runs whether or not anything was reported; if it throws, the finally block still stops
        // the indicator.
        checkPolicy();
        } finally {
            workingIndicatorManager.stop(IndicatorType.Root);
        }
    }

    private void runRootDetection(List<DeviceProperty> deviceProperties) {
        // A null helper only logs a warning, and the list passed in is left untouched.
        IRootDetection iRootDetection = rootDetectionHelper.get();
        if (iRootDetection == null) {
            Logger.warn("Lib or class R are not loaded yet");
        } else {
            Logger.debug(new Object[]{"Lib and class R are loaded"});
            rootDetector.detect(deviceProperties, iRootDetection);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
