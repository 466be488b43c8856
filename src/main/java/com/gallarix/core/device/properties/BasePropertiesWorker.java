/*
 * Shared logic for workers that report device properties. It compares freshly collected properties
 * with the stored rows, writes changed, new and deleted entries back through the property DAO, and
 * queues the outgoing list as a JSON POST for the retry sender. Subclasses collect the properties,
 * pass them through calculateChangedProperties, then call sendProperties and
 * checkPropertiesPolicy. Every dependency is a field set by the members injector. These fields
 * stay null until injection runs, so they must be set before any of these methods is called.
 */
package com.gallarix.core.device.properties;

import android.content.Context;

import androidx.work.WorkerParameters;

import attributes.AttributeRepository;
import org.apache.commons.collections4.CollectionUtils;
import com.google.gson.Gson;
import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.BaseCoreWorker;
import com.gallarix.core.configuration.VPNSettings;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.model.policy.AttributeItem;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.DeviceProperty;
import com.gallarix.core.shared.model.ResendableDeviceProperty;
import app.policy.DevicePropertyDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.logging2.SbmLogger;

import retry.RetryMsgType;

import org.apache.commons.lang3.StringUtils;

import support.TimeUtils;

import app.threat.ThreatReporter;

public abstract class BasePropertiesWorker extends BaseCoreWorker {

    /**
     * Build-identity keys that are sent again even when unchanged, once the resend interval has
     * passed. They are never marked deleted when a new scan lacks them.
     */
    static final Set<String> RESENDABLE_KEYS = new HashSet<>(
            Arrays.asList("ro.build.version.release", "ro.product.manufacturer",
                    "ro.product.model"));

    @SuppressWarnings("WeakerAccess")
    protected DevicePreferences prefs;

    protected Utils utils;

    /**
     * Used here only to compute the retry message expiry, three days from the current time.
     */
    TimeUtils threatReporter;

    ThreatReporter threatSender;

    /**
     * A provider, so the local server service is obtained only when sendProperties reaches its
     * event-log step.
     */
    Provider<LocalServerService> localServerService;

    RetryMsgQueueScheduler retryMsgSender;

    AttributeRepository attributeRepository;

    DevicePropertyDao devicePropertyDao;

    IPolicyUtils policyUtils;

    CommonUtils commonUtils;

    public BasePropertiesWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Copies the stored last-signature time onto each outgoing property whose value is non-null
     * and equal to the stored value for its key. The map holds the same objects as the list, so
     * the list is updated in place. If the list repeats a key, the map keeps only the last
     * occurrence, and only that one gets updated.
     */
    private void applyLastSigTimes(List<DeviceProperty> properties) {
        final Map<String, DevicePropertyModel> existingProperties = new HashMap<>();

        for (DevicePropertyModel prop : devicePropertyDao.getAll()) {
            existingProperties.put(prop.key, prop);
        }

        final Map<String, DeviceProperty> ToReportProperties = new HashMap<>();
        for (DeviceProperty prop : properties) {
            ToReportProperties.put(prop.getKey(), prop);
        }

        for (String pr : ToReportProperties.keySet()) {
            if (existingProperties.containsKey(pr)
                    && ToReportProperties.get(pr).getValue() != null
                    && ToReportProperties.get(pr).getValue().equals(existingProperties.get(pr).value)
            ) {
                final DevicePropertyModel scanedProp = existingProperties.get(pr);
                ToReportProperties.get(pr).setLastSigTime(scanedProp.getLastSigTime());
            }
        }
    }

    public abstract String getReportName();

    protected List<DeviceProperty> calculateChangedProperties(List<DeviceProperty> newProperties,
                                                              List<DevicePropertyModel> oldProperties) {
        List<DevicePropertyModel> propertiesToReset;
        List<DeviceProperty> propertiesToSend = new ArrayList<>();
        // Example: last resend at 1,000 ms, interval 500 ms, now 1,600 ms gives 600 >= 500, so
        // unchanged resendable keys are sent again in this call.
        long timeSinceLastResend = System.currentTimeMillis() - prefs.getResendablePropertiesLastTimestamp();
        boolean intervalAfterTimestamp = timeSinceLastResend >= prefs.getResendablePropertiesInterval();
        propertiesToReset = new ArrayList<>();

        SbmLogger.logInfo("send resendable props: " + intervalAfterTimestamp + " current interval: " + timeSinceLastResend);

        // Keys are unique after this step; when the input repeats a key, the later entry wins.
        Map<String, DeviceProperty> newPropertiesMap = new HashMap<>();
        for (DeviceProperty property : newProperties) {
            newPropertiesMap.put(property.getKey(), property);
        }

        Map<String, DevicePropertyModel> oldPropertiesMap = new HashMap<>();
        // A null old list is treated as empty, so every new property counts as added.
        if (oldProperties != null) {
            for (DevicePropertyModel devicePropertyModel : oldProperties) {
                oldPropertiesMap.put(devicePropertyModel.key, devicePropertyModel);
            }
        }

        for (String newPropertyKey : newPropertiesMap.keySet()) {
            // The try/catch is per key: an exception for one key is logged and that key is
            // skipped, while the remaining keys are still processed.
            try {
                DeviceProperty newProperty = newPropertiesMap.get(newPropertyKey);
                DevicePropertyModel existingProperty = oldPropertiesMap.get(newPropertyKey);
                String newValue = newProperty.getValue();

                if (existingProperty != null) {
                    String existingValue = existingProperty.value;
                    if (!StringUtils.equals(existingValue, newValue)) {//value changed for existing property
                        existingProperty.value = newProperty.getValue();
                        // threatId is the SHA-256 of key plus value, so it changes with every new
                        // value. checkPropertiesPolicy looks up policy items by this id.
                        existingProperty.threatId = commonUtils.sha256(existingProperty.key + existingProperty.value);
                        existingProperty.extra = newProperty.getExtra();
                        existingProperty.setEventTimestamp(newProperty.getEventTimestamp());
                        propertiesToReset.add(existingProperty);
                        propertiesToSend.add(newProperty);
                        SbmLogger.logInfo("prop update: " + newProperty.toString());
                    } else {
                        // An unchanged value is sent again only for the three resendable keys and
                        // only after the interval. It is not written back to the database.
                        if (intervalAfterTimestamp && RESENDABLE_KEYS.contains(newPropertyKey)) {
                            ResendableDeviceProperty resendableDevicePropert = new ResendableDeviceProperty(newProperty);
                            propertiesToSend.add(resendableDevicePropert);
                            SbmLogger.logVerbose("prop resending:" + resendableDevicePropert);
                        }
                    }
                } else {
                    // A key with no stored row is stored with a fresh threatId and sent as-is.
                    propertiesToReset.add(new DevicePropertyModel(newPropertyKey, newProperty.getValue(),
                            newProperty.getExtra(),
                            commonUtils.sha256(newPropertyKey + newProperty.getValue()),
                            newProperty.getEventTimestamp()));
                    propertiesToSend.add(newProperty);
                    SbmLogger.logVerbose("prop new:" + newProperty);
                }
            } catch (Exception ex) {
                SbmLogger.logErrorWithException("Got the following error when calculating added properties. for key: " + newPropertyKey, ex);
            }
        }

        // Only keys in the old list can be marked deleted. A caller that loads old rows for just
        // the new keys therefore never produces deletions.
        for (String oldPropertyKey : oldPropertiesMap.keySet()) {
            try {
                if (RESENDABLE_KEYS.contains(oldPropertyKey))
                {
                    continue;
                }

                // The <DELETED> check stops a removed property from being stored and reported
                // again on every later run.
                if (!newPropertiesMap.containsKey(oldPropertyKey) //this property was removed
                        && !StringUtils.equals(oldPropertiesMap.get(oldPropertyKey).value, "<DELETED>")) { //and not already marked as deleted
                    SbmLogger.logVerbose("marking as deleted: " + oldPropertyKey);
                    DevicePropertyModel existingProperty = oldPropertiesMap.get(oldPropertyKey);
                    existingProperty.value = "<DELETED>";
                    existingProperty.threatId = commonUtils.sha256(existingProperty.key + existingProperty.value);
                    propertiesToReset.add(existingProperty);
                    // The deletion notice carries the <DELETED> value and a null extra.
                    propertiesToSend.add(new DeviceProperty(oldPropertyKey, "<DELETED>", null));
                }
            } catch (Exception ex) {
                SbmLogger.logErrorWithException("Got the following error when calculating deleted properties. for key: " + oldPropertyKey, ex);
            }
        }

        // All database writes for this diff happen in this one insertAll. Calling the method
        // therefore persists the new state even if the caller discards the returned list.
        if (CollectionUtils.isNotEmpty(propertiesToReset)) {
            devicePropertyDao.insertAll(propertiesToReset);
        }

        return propertiesToSend;
    }

    /**
     * Checks every stored property against policy, not just the latest changes. The attribute
     * lookup uses threatId, so a policy item matches one exact key and value pair. Threats found
     * are reported together, and reportThreats is called even when the list is empty.
     */
    protected void checkPropertiesPolicy() {
        ArrayList<BasicThreatModel> threatFound = new ArrayList<>();
        List<DevicePropertyModel> properties = devicePropertyDao.getAll();

        SbmLogger.logVerbose("checking properties policy. Count: " + properties.size());

        for (DevicePropertyModel property : properties) {
            AttributeItem item = attributeRepository.getAttributeItem(property.threatId);
            if (item != null) {
                BasicThreatModel threat = policyUtils.checkAttributeThreat(item, property.value, property.extra, false);
                if (threat != null) {
                    threatFound.add(threat);
                    SbmLogger.logVerbose("threatFound: " + threat);
                }
            }
        }

        threatSender.reportThreats(threatFound, false);
    }

    @SuppressWarnings("WeakerAccess")
    protected void sendProperties(List<DeviceProperty> propertiesList) {
        // In SDK library mode nothing is enqueued or logged.
        if (Utils.isSDKLibrary()) {
            return;
        }

        applyLastSigTimes(propertiesList);
        int count = propertiesList.size();
        SbmLogger.logInfo("sending properties. count: [" + count + "] from: " + getReportName());

        String requestBody = new Gson().toJson(propertiesList);
        // The JSON body goes into a POST retry message with a JSON content type and a three-day
        // expiry. The message is saved to the queue, then the retry job is started at once under
        // the report name.
        RetryMsg retryMsg = new RetryMsg(VPNSettings.URL_INSERT_PROPERTIES, RetryMsgType.GENERAL.name(),
                ResilientHttpClient.RequestMethod.Post.name(), requestBody, "Content-Type:application/json",
                1, threatReporter.daysFromNow(3));
        retryMsgSender.saveRetryMsg(retryMsg);
        retryMsgSender.startRetryJobNow(getReportName());

        // The event name follows the report name, for example REPORTING_DeviceProps.
        localServerService.get().logEvent("REPORTING_" + getReportName(), "count: " + count);
    }
}
