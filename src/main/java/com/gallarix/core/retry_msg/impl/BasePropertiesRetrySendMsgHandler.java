/*
 * Base for retry handlers that process device properties: subclasses implement handleMsg and
 * getTag and use the shared helpers. findAddedRemovedProperties compares a message's properties
 * with those stored through DevicePropertyDao, saves the changes and returns what must be
 * reported. reportProperties serializes that list to JSON, enqueues it on the RetryManager as a
 * POST and triggers sending. checkPolicy evaluates every stored property against the policy and
 * passes any threats to ThreatsProcessor. Each stored property's threatId is the SHA-256 of key
 * plus value, and checkPolicy uses it to find the policy item.
 */
package com.gallarix.core.retry_msg.impl;

import com.google.gson.Gson;
import com.gallarix.core.common.http.HttpRequest;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.components.UtcTimeUtil;
import com.gallarix.core.components.logging.Logger;
import com.gallarix.core.components.persistence.PersistenceManager;
import com.gallarix.core.configuration.VPNSettings;
import com.gallarix.core.dao.DevicePropertyDao;
import com.gallarix.core.features.properties.PropertiesUtils;
import com.gallarix.core.indicators.WorkingIndicatorManager;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.model.policy.AttributeItem;
import com.gallarix.core.retry.PropertiesMsgHandler;
import com.gallarix.core.retry.RetryManager;
import com.gallarix.core.retry.model.MsgCategory;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.DeviceProperty;
import com.gallarix.core.shared.model.ResendableDeviceProperty;
import com.gallarix.core.threats.ThreatsProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BasePropertiesRetrySendMsgHandler implements PropertiesMsgHandler {

    /**
     * System property keys; three of them make up sPropsToValidate.
     */
    protected static final String RO_PRODUCT_MANUFACTURER = "ro.product.manufacturer";
    protected static final String RO_PRODUCT_MODEL = "ro.product.model";
    protected static final String RO_BUILD_VERSION_RELEASE = "ro.build.version.release";
    protected static final String FROM_ANDROID_BUILD = "android.os.Build";

    /**
     * Written in place of a property that no longer appears in a message. It is saved and reported
     * like any other value, and keeps the same key from being marked deleted again.
     */
    static final String DELETED = "<DELETED>";

    /**
     * Keys that are re-reported while unchanged once the report interval has passed, and that are
     * never marked deleted when they are missing from a message.
     */
    final static Set<String> sPropsToValidate;
    static {
        sPropsToValidate = new HashSet<>(Arrays.asList(
                RO_BUILD_VERSION_RELEASE,
                RO_PRODUCT_MANUFACTURER,
                RO_PRODUCT_MODEL
        ));
    }

    protected final Utils utils;
    protected final UtcTimeUtil utcTimeUtil;
    protected final PropertiesUtils propertiesUtils;
    protected final DevicePropertyDao devicePropertyDao;
    protected final WorkingIndicatorManager workingIndicatorManager;
    protected final PersistenceManager persistenceManager;
    private final CommonUtils commonUtils;
    private final RetryManager retryManager;
    private final IPolicyUtils policyUtils;
    private final ThreatsProcessor threatsProcessor;
    /**
     * Held as a provider, so the LocalServerService is resolved on each reportProperties call
     * rather than at construction.
     */
    private final javax.inject.Provider<LocalServerService> localServerServiceProvider;

    BasePropertiesRetrySendMsgHandler(Utils utils,
                                      UtcTimeUtil utcTimeUtil,
                                      PropertiesUtils propertiesUtils,
                                      DevicePropertyDao devicePropertyDao,
                                      WorkingIndicatorManager workingIndicatorManager,
                                      CommonUtils commonUtils,
                                      PersistenceManager persistenceManager,
                                      RetryManager retryManager,
                                      IPolicyUtils policyUtils,
                                      ThreatsProcessor threatsProcessor,
                                      javax.inject.Provider<LocalServerService> localServerServiceProvider) {

        this.utils = utils;
        this.utcTimeUtil = utcTimeUtil;
        this.propertiesUtils = propertiesUtils;
        this.devicePropertyDao = devicePropertyDao;
        this.workingIndicatorManager = workingIndicatorManager;
        this.commonUtils = commonUtils;
        this.persistenceManager = persistenceManager;
        this.retryManager = retryManager;
        this.policyUtils = policyUtils;
        this.threatsProcessor = threatsProcessor;
        this.localServerServiceProvider = localServerServiceProvider;
    }


    @Override
    public abstract boolean handleMsg(RetryMsg retryMsg);

    /**
     * For each outgoing property whose key is stored and whose non-null value equals the stored
     * value, copies the stored last signature time. Example: stored "ro.product.model"="X" with
     * time 50 and outgoing "X" gives time 50, while outgoing "Y" is left untouched. The list's
     * elements are changed in place.
     */
    private void updateSignatureTime(List<DeviceProperty> deviceProperties) {

        Map<String, DevicePropertyModel> dbProperties = new HashMap<>();
        for (DevicePropertyModel property : devicePropertyDao.getAll()) {
            dbProperties.put(property.key, property);
        }

        Map<String, DeviceProperty> propertiesFromServer = new HashMap<>();
        for (DeviceProperty property : deviceProperties) {
            propertiesFromServer.put(property.getKey(), property);
        }

        for (String key : propertiesFromServer.keySet()) {
            if (dbProperties.containsKey(key)) {
                if (propertiesFromServer.get(key).getValue() != null && propertiesFromServer.get(key).getValue().equals(dbProperties.get(key).value)) {
                    DevicePropertyModel property = dbProperties.get(key);
                    propertiesFromServer.get(key).setLastSigTime(property.getLastSigTime());
                }
            }
        }
    }

    /**
     * Looks up a policy attribute by each stored property's threatId and skips properties with no
     * item. process is called once, even when no threat was found.
     */
    void checkPolicy() {
        ArrayList<BasicThreatModel> threats = new ArrayList<>();
        List<DevicePropertyModel> properties = devicePropertyDao.getAll();
        Logger.log("checking properties policy. Count:", properties.size());
        for (DevicePropertyModel devicePropertyModel : properties) {
            AttributeItem attributeItem = propertiesUtils.getAttributeItem(devicePropertyModel.threatId);
            if (attributeItem != null) {
                BasicThreatModel threat = policyUtils.checkAttributeThreat(attributeItem, devicePropertyModel.value, devicePropertyModel.extra, false);
                if (threat != null) {
                    threats.add(threat);
                    Logger.log("threatFound:", threat);
                }
            }
        }

        threatsProcessor.process(threats, false);
    }


    // find added and removed properties, and also props that we need to validate.
    List<DeviceProperty> findAddedRemovedProperties(List<DeviceProperty> retryMsgProps, List<DevicePropertyModel> persistentProps) {

        List<DevicePropertyModel> propertiesToSaveInDb = new ArrayList<>();
        List<DeviceProperty> propertiesToReport = new ArrayList<>();

        // Resendable properties are added only after a full report interval: with the last report
        // 10 minutes ago and a 60-minute interval, the flag is false. The difference is taken in
        // currentTimeMillis units.
        long interval = System.currentTimeMillis() - persistenceManager.getLastReportTime();
        boolean sendResendableProps = interval >= persistenceManager.getReportInterval();

        Logger.debug(String.format("send resendable props: %s current interval: %s", sendResendableProps, interval));

        // Keyed by property key, so when a message repeats a key only the last property with that
        // key is considered.
        Map<String, DeviceProperty> currentProps = new HashMap<>();
        for (DeviceProperty retryMsgProp : retryMsgProps) {
            currentProps.put(retryMsgProp.getKey(), retryMsgProp);
        }

        Map<String, DevicePropertyModel> propsFromDatabase = new HashMap<>();
        // A null stored list counts as empty, so every message property is then treated as new.
        if (persistentProps != null) {
            for (DevicePropertyModel property : persistentProps) {
                propsFromDatabase.put(property.key, property);
            }
        }

        for (String propKey : currentProps.keySet()) {
            // Each key has its own try block, so one failing property is logged and skipped
            // without stopping the rest.
            try {
                DeviceProperty property = currentProps.get(propKey);

                if (propsFromDatabase.containsKey(propKey)) {
                    // key exists in database, if the value is different we need to save the new value
                    // and report it
                    if (!k.a.a.c.c_2.b(propsFromDatabase.get(propKey).value, property.getValue())) {
                        DevicePropertyModel propertyFromDb = propsFromDatabase.get(propKey);

                        // The stored model is changed in place. threatId is recomputed from key
                        // plus the new value so that checkPolicy finds the matching policy item.
                        propertyFromDb.value = property.getValue();
                        propertyFromDb.threatId = commonUtils.sha256(propertyFromDb.key  + propertyFromDb.value);
                        propertyFromDb.extra = property.getExtra();
                        propertyFromDb.setEventTimestamp(property.getEventTimestamp());

                        propertiesToSaveInDb.add(propertyFromDb);
                        propertiesToReport.add(property); // report it
                        Logger.debug("prop update: " + property.toString());
                    } else if (sendResendableProps && sPropsToValidate.contains(propKey)) {
                        // in this case we want to only report, but not save in database
                        ResendableDeviceProperty resendableProperty = new ResendableDeviceProperty(property);
                        propertiesToReport.add(resendableProperty);
                        Logger.log("prop resending:", resendableProperty);
                    }
                } else {
                    // add new property
                    DevicePropertyModel dbProperty = new DevicePropertyModel(propKey, property.getValue(),
                            property.getExtra(), commonUtils.sha256(propKey + property.getValue()),
                            property.getEventTimestamp());
                    // New properties are both saved and reported. A null value takes part in the
                    // hash as the text "null", e.g. key "a" gives "anull".
                    propertiesToSaveInDb.add(dbProperty);
                    propertiesToReport.add(property);
                    Logger.log("prop new:", property);
                }
            } catch (Exception e) {
                Logger.log("Got the following error when calculating added properties. for key: " + propKey, e);
            }
        }


        for (String propKey : propsFromDatabase.keySet()) {
            try {
                // check if "current" properties contain the database properties
                // if not, then mark the property as deleted
                // if the property has value of <DELETED> then ignore
                if (!sPropsToValidate.contains(propKey) && !currentProps.containsKey(propKey) && !k.a.a.c.c_2.b(propsFromDatabase.get(propKey).value, DELETED)) {
                    Logger.log("marking as deleted:", propKey);

                    DevicePropertyModel propertyFromDb = propsFromDatabase.get(propKey);
                    // Only value and threatId change; extra and the event timestamp keep their
                    // stored values, while the reported copy has a null extra.
                    propertyFromDb.value = DELETED;
                    propertyFromDb.threatId = commonUtils.sha256(propertyFromDb.key + propertyFromDb.value);

                    propertiesToSaveInDb.add(propertyFromDb);
                    DeviceProperty deviceProperty = new DeviceProperty(propKey, DELETED, null);
                    propertiesToReport.add(deviceProperty);
                }
            } catch (Exception e) {
                Logger.log("Got the following error when calculating deleted properties. for key: " + propKey, e);
            }
        }

        // All changes from both passes are saved together in one call.
        if (k.a.a.a.a.g(propertiesToSaveInDb)) {
            // save to db all changed properties
            devicePropertyDao.save(propertiesToSaveInDb);
        }

        // Changed, new and resent properties come first in map order, followed by the deletions.
        return propertiesToReport;
    }

    public abstract String getTag();

    void reportProperties(List<DeviceProperty> properties) {

        // Nothing is reported or enqueued when running as the SDK library.
        if (Utils.isSDKLibrary()) {
            return;
        }

        // Runs before serialization so that the copied signature times are part of the JSON.
        updateSignatureTime(properties);

        int count = properties.size();

        Logger.debug(String.format("sending properties. count: [%s] from: %s", count, getTag()));

        String json = new Gson().toJson(properties);

        // Posts the JSON to the properties endpoint in the GENERAL message category.
        RetryMsg msg = new RetryMsg(
                VPNSettings.URL_INSERT_PROPERTIES,
                MsgCategory.GENERAL.name(),
                HttpRequest.HttpMethod.Post.name(),
                json,
                "Content-Type:application/json",
                1,
                utcTimeUtil.getUtcTime(3)
        );

        // Enqueued before triggerSend, so the message is already queued when sending is triggered.
        retryManager.enqueue(msg);
        retryManager.triggerSend(getTag());

        // The event name is "REPORTING_" plus the subclass tag, and the text records how many
        // properties were sent.
        localServerServiceProvider.get().logEvent("REPORTING_" + getTag(), "count: " + count);
    }
}
