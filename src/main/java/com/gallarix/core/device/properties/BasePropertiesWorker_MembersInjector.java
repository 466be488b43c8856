/*
 * Static setters that assign each dependency field of BasePropertiesWorker on a given instance.
 * The fields are package-private, so this class has to sit in the same package. Nothing here
 * checks for null or call order. A field whose setter was never called stays null, and
 * calculateChangedProperties, checkPropertiesPolicy and sendProperties fail until the DAO,
 * utilities, preferences and senders they read have all been set.
 */
package com.gallarix.core.device.properties;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;

import attributes.AttributeRepository;
import app.policy.DevicePropertyDao;
import javax.inject.Provider;
import support.TimeUtils;
import app.threat.ThreatReporter;

public final class BasePropertiesWorker_MembersInjector {
    /**
     * The TimeUtils instance arrives under the threatReporter name and is stored in the field of
     * that name. The actual threat sender is set by injectThreatSender.
     */
    public static void injectThreatReporter(BasePropertiesWorker instance, TimeUtils threatReporter) {
        instance.threatReporter = threatReporter;
    }

    public static void injectAttributeRepository(BasePropertiesWorker instance, AttributeRepository attributeRepository) {
        instance.attributeRepository = attributeRepository;
    }

    public static void injectDevicePropertyDao(BasePropertiesWorker instance, DevicePropertyDao devicePropertyDao) {
        instance.devicePropertyDao = devicePropertyDao;
    }

    public static void injectCommonUtils(BasePropertiesWorker instance, CommonUtils commonUtils) {
        instance.commonUtils = commonUtils;
    }

    public static void injectPrefs(BasePropertiesWorker instance, DevicePreferences prefs) {
        instance.prefs = prefs;
    }

    public static void injectUtils(BasePropertiesWorker instance, Utils utils) {
        instance.utils = utils;
    }

    public static void injectRetryMsgSender(BasePropertiesWorker instance, RetryMsgQueueScheduler retryMsgSender) {
        instance.retryMsgSender = retryMsgSender;
    }

    public static void injectPolicyUtils(BasePropertiesWorker instance, IPolicyUtils policyUtils) {
        instance.policyUtils = policyUtils;
    }

    public static void injectThreatSender(BasePropertiesWorker instance, ThreatReporter threatSender) {
        instance.threatSender = threatSender;
    }

    /**
     * Stores the provider itself, not a service instance.
     */
    public static void injectLocalServerService(BasePropertiesWorker instance, Provider<LocalServerService> localServerService) {
        instance.localServerService = localServerService;
    }
}
