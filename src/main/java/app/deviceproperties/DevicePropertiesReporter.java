/*
 * Schedules background reporting of device properties through a WorkScheduler, and decides whether
 * a one-time report is needed by comparing properties with those saved in a DevicePropertyDao.
 * reportProperty and reportProperties both lead to reportSpecialProperties, which serializes the
 * list to JSON with Gson and hands it to enqueueWork as worker input. runReportNow enqueues the
 * same worker with no overrides. schedulePeriodicReport sets up the recurring run from the
 * interval in DevicePreferences, and stopScheduler cancels work by worker class. One-time requests
 * are enqueued with the KEEP policy, under which WorkManager leaves already pending work in place
 * instead of replacing it.
 */
package app.deviceproperties;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.google.gson.Gson;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.device.properties.DevicePropertiesWorker;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.shared.model.DeviceProperty;

import org.apache.commons.lang3.StringUtils;
import app.policy.DevicePropertyDao;
import app.logging2.SbmLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DevicePropertiesReporter {

    protected final DevicePreferences prefs;
    private final DevicePropertyDao propertyStore;
    private final WorkScheduler workScheduler;

    public DevicePropertiesReporter(DevicePreferences prefs,
                                    DevicePropertyDao propertyStore,
                                    WorkScheduler workScheduler) {
        this.prefs = prefs;
        this.propertyStore = propertyStore;
        this.workScheduler = workScheduler;
    }

    /**
     * Builds a one-time DevicePropertiesWorker request with all three overrides packed into its
     * input data, passing nulls through to buildInputData unchanged. A null delay means no initial
     * delay is set. Because of KEEP, a matching request that is still waiting stays queued and
     * this one does not replace it.
     */
    private void enqueueWork(Integer overrideSamplePct, String specialPropertiesJson,
                             Boolean overrideVerifications, Long initialDelayMS) {
        OneTimeWorkRequest.Builder payload = workScheduler.newOneTimeWorkRequestBuilder(DevicePropertiesWorker.class)
                .setInputData(DevicePropertiesWorker.buildInputData(overrideSamplePct, specialPropertiesJson, overrideVerifications));
        if (initialDelayMS != null) {
            payload = payload.setInitialDelay(initialDelayMS, TimeUnit.MILLISECONDS);
        }
        workScheduler.enqueueOneTimeWork(payload.build(), ExistingWorkPolicy.KEEP);
    }


    /**
     * Only empties the local store that hasNewProperties compares against. After this, the next
     * verified report finds no stored rows and treats every property as new.
     */
    public void clearProperties() {
        propertyStore.deleteAll();
    }


    /**
     * Report special device property
     *
     * @param property - special device property {@link DeviceProperty}
     */
    public void reportProperty(DeviceProperty property) {
        // Wraps the single property in a list and reports it without verification, so it is
        // enqueued whatever the store holds.
        ArrayList<DeviceProperty> propertes = new ArrayList<>();
        propertes.add(property);
        reportProperties(propertes, false, false);

    }

    public void schedulePeriodicReport(HashSet<String> changedPrefs) {

        // REPLACE is chosen only when prefs.isInSet finds the interval key among the changed
        // preferences, so that a new interval takes effect. Otherwise KEEP leaves an already
        // scheduled periodic run untouched, and this call only makes sure one exists.
        boolean bSendDeviceInfoIntervalChanged = prefs.isInSet(
                changedPrefs,
                "SEND_DEVICE_INFO_INTERVAL"
        );

        long interval = prefs.getSendDeviceInfoInterval();

        SbmLogger.logInfo("Start scheduling device properties reporting service interval: " + interval);

        PeriodicWorkRequest.Builder workRequestBuilder
                = workScheduler.newPeriodicWorkRequestBuilder(DevicePropertiesWorker.class, interval);
        ExistingPeriodicWorkPolicy workPolicy = bSendDeviceInfoIntervalChanged ? ExistingPeriodicWorkPolicy.REPLACE:ExistingPeriodicWorkPolicy.KEEP;
        workScheduler.enqueuePeriodicWork(workRequestBuilder.build(),workPolicy);
    }

    /**
     * Enqueues a one-time work request to report the given device properties.
     */
    protected void reportSpecialProperties(List<DeviceProperty> props, boolean forceVerifyMachineKey) {
        SbmLogger.logInfo("Run device properties reporting with special properties");
        // The list travels to the worker as a JSON string in its input data. The sample-percentage
        // override and the initial delay stay null.
        Gson gson = new Gson();
        String propsString = gson.toJson(props);
        enqueueWork(null, propsString, forceVerifyMachineKey, null);
    }

    /**
     * Returns true when any given key is missing from the store or its stored value differs.
     * Values are compared with StringUtils.equals, so two nulls count as equal. Example: for a=1
     * and b=2 with only a=1 stored, b is missing and the result is true; with both stored
     * unchanged it is false. A null or empty lookup result, or any exception, also yields true, so
     * failures lead to reporting. If props repeats a key, the later property overwrites the
     * earlier one in the map and only its value is compared.
     */
    protected boolean hasNewProperties(List<DeviceProperty> props) {

        try {
            List<String> keys = new ArrayList<>();
            Map<String, DeviceProperty> keysToCheck = new HashMap<>();

            for (DeviceProperty prop : props) {
                keysToCheck.put(prop.getKey(), prop);
                keys.add(prop.getKey());
            }
            List<DevicePropertyModel> existingPropsInDB = propertyStore.getByKeysIn(keys);
            if (existingPropsInDB != null && !existingPropsInDB.isEmpty()) {
                Map<String,DevicePropertyModel> existingKeys = new HashMap<>();
                for (DevicePropertyModel model : existingPropsInDB) {
                    existingKeys.put(model.key, model);
                }
                Set<String> keysToCheckSet = keysToCheck.keySet();

                for (String key : keysToCheckSet) {
                    if (!existingKeys.containsKey(key)
                            || !StringUtils.equals(existingKeys.get(key).value, keysToCheck.get(key).getValue())) {

                        return true;
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            SbmLogger.logWarningWithException("Failed to check if properties exists in DB", e);
            return true;
        }
        SbmLogger.logInfo("Nothing is new, no need to report the device properties");
        return false;
    }

    /**
     * Reports the given device properties
     *
     * @param props                  list of properties which should be reported
     * @param verifyPropertiesIsSame if true - properties are reported only if they differ from the ones in DB,
     *                               if false - properties will be reported in any case
     * @return true if the properties were verified as new and their reporting was scheduled
     */
    public boolean reportProperties(List<DeviceProperty> props, boolean verifyPropertiesIsSame, boolean shouldForceVerification) {
        // Only the verified path can return true. The unverified path always enqueues but returns
        // false, and it sends false for forced verification whatever shouldForceVerification
        // holds.
        boolean sendToServerNeeded = false;
        if (verifyPropertiesIsSame) {
            if (hasNewProperties(props)) {
                SbmLogger.logInfo("should Run Device Properties, our properties are new or updated");
                reportSpecialProperties(props, shouldForceVerification);
                sendToServerNeeded = true;
            }
        } else {
            // Skip verification and report
            reportSpecialProperties(props, false);
        }
        return sendToServerNeeded;
    }

    /**
     * Passes no overrides, no special properties and no delay.
     */
    public void runReportNow() {
        SbmLogger.logInfo("Run device properties job now");
        enqueueWork(null, null, null, null);
    }

    /**
     * Cancels by worker class, which the periodic and one-time requests built here share.
     */
    public synchronized void stopScheduler() {
        SbmLogger.logInfo("Stopping device properties reporting scheduler.");
        workScheduler.cancelWork(DevicePropertiesWorker.class);
    }
}
