/*
 * Collects device properties and hands them to the base class for diffing, storage, sending and
 * policy checks. The properties come either from the detectors plus stored special properties, or
 * from a JSON list passed in the worker input. doWork reads the mode, optional data and
 * network-scan flag. processProperties then picks the source, sends a non-empty result, stamps the
 * resend time and always runs the policy check. Mode 1 sends everything, mode 2 sends only
 * resendable build properties, and any other mode sends only the diff against stored rows.
 */
package com.gallarix.core.device.properties;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.apache.commons.collections4.CollectionUtils;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.shared.model.DeviceProperty;
import com.gallarix.core.shared.model.ResendableDeviceProperty;
import devicedata.DevicePropertyHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.logging2.SbmLogger;

import org.apache.commons.lang3.StringUtils;

import ui.EventRelay;

public class DevicePropertiesWorker extends BasePropertiesWorker {

    private static final String INPUT_DATA_MODE_KEY = "DevicePropertiesWorker.force_mode";
    private static final String INPUT_DATA_DATA_KEY = "DevicePropertiesWorker.extra";
    private static final String INPUT_DATA_NETWORK_SCAN_KEY = "DevicePropertiesWorker.network_scan";

    /**
     * Keys left out of the stored rows loaded in default mode, so they are never diffed or marked
     * deleted there. Any of them present in detector output is handled as new, stored and sent, on
     * every run.
     */
    private static final List<String> rootDetectionKeys = new ArrayList<>();
    /**
     * Keys whose values are read back from the database on each run. The static block fills this
     * list once per class load.
     */
    static final List<String> specialPropertyKeys = new ArrayList<>();

    static {
        for (PropertiesConsts.SpecialProperties specialProperty : PropertiesConsts.SpecialProperties.values()) {
            specialPropertyKeys.add(specialProperty.name());
        }
        specialPropertyKeys.add(PropertiesConsts.Properties.VpnServiceSuspendedAndroid.name());

        rootDetectionKeys.add("ROOTED");
        for (PropertiesConsts.RootDetectionProperties rootDetectionProperty : PropertiesConsts.RootDetectionProperties.values()) {
            rootDetectionKeys.add(rootDetectionProperty.name());
        }
    }

    EventRelay statusReporter;

    List<DevicePropertyHolder> detectors;

    private boolean networkScan = false;

    /**
     * Any null argument is left out of the Data, so doWork falls back to mode 0, no data and
     * networkScan false.
     */
    public static Data buildInputData(Integer mode, String data, Boolean networkScan) {
        Data.Builder builder = new Data.Builder();
        if (mode != null) {
            builder.putInt(INPUT_DATA_MODE_KEY, mode);
        }

        if (data != null) {
            builder.putString(INPUT_DATA_DATA_KEY, data);
        }

        if (networkScan != null) {
            builder.putBoolean(INPUT_DATA_NETWORK_SCAN_KEY, networkScan);
        }

        return builder.build();
    }

    public DevicePropertiesWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        // Injection runs in the constructor, so the fields are set before doWork is called.
        getWorkerComponent().inject(this);
    }

    @Override
    public String getReportName() {
        // The name also tags the retry job and the logged event in sendProperties.
        if (networkScan) {
            return "NetworkProps";
        } else {
            return "DeviceProps";
        }
    }

    protected List<DeviceProperty> runDetectors() {
        final long startTime = System.currentTimeMillis();
        Set<String> reportedProperties = new HashSet<>();
        List<DeviceProperty> props = new ArrayList<>();

        SbmLogger.logInfo("start running properties detectors: " + detectors.size());

        // Every detector is handed the same list, and whatever each one places in it is filtered
        // below.
        for (DevicePropertyHolder detector : detectors) {
            SbmLogger.logInfo("running detection: [ " + detector.getSummary() + " ]");
            detector.setProperties(props);
        }

        List<DeviceProperty> filteredProps = new ArrayList<>();
        for (DeviceProperty prop : props) {
            String key = prop.getKey();
            // Entries with a null or empty key are dropped.
            if (StringUtils.isNotEmpty(key)) {
                if (key.equals("ro.build.version.release")
                        || key.equals("ro.product.manufacturer")
                        || key.equals("ro.product.model")) {
                    // The three build keys are rebuilt as resendable entries with a null extra and
                    // recorded. addMissingProperties then adds only the ones the detectors did not
                    // report.
                    ResendableDeviceProperty dp = new ResendableDeviceProperty(key, prop.getValue(), null);
                    reportedProperties.add(key);
                    filteredProps.add(dp);
                } else {
                    filteredProps.add(prop);
                }
            }
        }

        addMissingProperties(filteredProps, reportedProperties);
        SbmLogger.logVerbose(String.format("properties took %s", System.currentTimeMillis() - startTime));
        return filteredProps;
    }

    @Override
    public ListenableWorker.Result doWork(Data inputData) {
        SbmLogger.logVerbose("Starting device properties job");
        Result result;
        int mode = inputData.getInt(INPUT_DATA_MODE_KEY, 0);
        String data = inputData.getString(INPUT_DATA_DATA_KEY);
        // Stored in a field before processing, so getReportName returns the network name for this
        // run.
        networkScan = inputData.getBoolean(INPUT_DATA_NETWORK_SCAN_KEY, false);

        try {
            processProperties(mode, data);
            result = Result.success();
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Got the following error when retry sending properties list message to server", e);
            result = Result.retry();
        }
        return result;
    }

    void processProperties(int mode, String data) {
        SbmLogger.logInfo("processing properties - start");
        final long startTime = System.currentTimeMillis();
        List<DeviceProperty> deviceProperties;
        statusReporter.fire(EventRelay.EventType.Behaviour, "Analyzing device properties");
        if (TextUtils.isEmpty(data)) {
            deviceProperties = calculateNewProperties(mode);
        } else {
            deviceProperties = loadPropertiesFromData(data);
        }

        // The resend timestamp is updated after any non-empty send, including modes 1 and 2. This
        // restarts the interval for unchanged resendable keys.
        if (CollectionUtils.isNotEmpty(deviceProperties)) {
            sendProperties(deviceProperties);
            prefs.setResendablePropertiesLastTimestamp(System.currentTimeMillis());
            SbmLogger.logInfo("new properties found");
        } else {
            SbmLogger.logVerbose("No new device properties added [G]");
        }

        checkPropertiesPolicy(); // unconditionally check properties threats
        statusReporter.fire(EventRelay.EventType.Behaviour);
        if (networkScan)
            statusReporter.fire(EventRelay.EventType.Network);
        SbmLogger.logInfo("processing properties - end");
        SbmLogger.logVerbose(String.format("processing properties - end, time: %s", System.currentTimeMillis() - startTime));
    }

    /**
     * A null parse result becomes an empty list. Stored rows are loaded only for the keys in the
     * data, so this path can add or change properties but never mark one deleted. If the query
     * fails, every entry is treated as new.
     */
    protected List<DeviceProperty> loadPropertiesFromData(String data) {
        TypeToken<List<DeviceProperty>> token = new TypeToken<List<DeviceProperty>>() {
        };
        List<DeviceProperty> newProperties = utils.loadByTypeFromData(token, data);
        if (newProperties == null) {
            newProperties = new ArrayList<>();
        }

        List<String> keys = new ArrayList<>();
        for (DeviceProperty prop : newProperties) {
            keys.add(prop.getKey());
        }

        List<DevicePropertyModel> oldProperties = new ArrayList<>();
        try {
            oldProperties = devicePropertyDao.getByKeysIn(keys);
        } catch (Exception ex) {
            SbmLogger.logWarningWithException("Unable to select properties from DB", ex);
        }

        return calculateChangedProperties(newProperties, oldProperties);
    }

    protected List<DeviceProperty> calculateNewProperties(int mode) {
        final long startTime = System.currentTimeMillis();
        SbmLogger.logInfo("Start calculating new properties, mode: " + mode);

        List<DeviceProperty> newProperties = new ArrayList<>();

        try {
            Map<String, String> supplementalData = new HashMap<>();
            // Special properties take their stored values and are added after detector output.
            // They are part of the diff, so they are never marked deleted.
            List<DeviceProperty> props = buildSpecialProperties(supplementalData);
            List<DeviceProperty> allProperties = runDetectors();
            allProperties.addAll(props);

            if (mode == 1) {
                SbmLogger.logInfo("We are in force all mode, we will send all device properties without filtering");

                // Force-all mode sends the full list. The diff runs only to update the stored
                // rows, and its result is discarded.
                newProperties = allProperties;
                List<DevicePropertyModel> allOldProperties = devicePropertyDao.getAll();
                calculateChangedProperties(allProperties, allOldProperties);
            } else if (mode == 2) {
                SbmLogger.logInfo("We are in force resendable mode");
                // Sends only entries built as ResendableDeviceProperty, which are the build keys
                // the detectors reported. The database is not updated. Build values added by
                // addMissingProperties are plain properties, so they are left out.
                for (DeviceProperty propery : allProperties) {
                    if (propery instanceof ResendableDeviceProperty) {
                        newProperties.add(propery);
                        SbmLogger.logVerbose("Resending prop:", propery);
                    }
                }
            } else
            {
                List<DevicePropertyModel> oldProperties = new ArrayList<>();
                try {
                    oldProperties = devicePropertyDao.getByKeysNotIn(rootDetectionKeys);
                } catch (Exception ex) {
                    SbmLogger.logWarningWithException("Unable to select properties from DB", ex);
                }
                newProperties = calculateChangedProperties(allProperties, oldProperties);
            }
        } catch (Exception e) {
            // On any failure the list built so far is returned, usually empty. processProperties
            // then skips sending but still runs the policy check.
            SbmLogger.logWarningWithException("Unable to process properties", e);
        }
        SbmLogger.logVerbose(String.format("All properties took %s", System.currentTimeMillis() - startTime));
        return newProperties;
    }

    //if the provided set is missing a property from RESENDABLE_KEYS then read it again
    void addMissingProperties(List<DeviceProperty> availeblePropertyList, Set<String> availebleProperyKeysList) {
        DeviceProperty dp;

        // For each resendable key that was not reported, the value is read from android.os.Build
        // and added with "android.os.Build" as its extra. The default branch, which logs an error,
        // is reached only if RESENDABLE_KEYS holds a key other than these three.
        for (String propertyKey : RESENDABLE_KEYS) {
            if (!availebleProperyKeysList.contains(propertyKey)) {
                String description = null;
                String value = null;
                SbmLogger.logInfo(String.format("Adding missing property: %s", propertyKey));
                switch (propertyKey) {
                    case "ro.build.version.release":
                        description = "android.os.Build";
                        value = android.os.Build.VERSION.RELEASE;
                        break;

                    case "ro.product.manufacturer":
                        description = "android.os.Build";
                        value = android.os.Build.MANUFACTURER;
                        break;

                    case "ro.product.model":
                        description = "android.os.Build";
                        value = android.os.Build.MODEL;
                        break;
                    default:
                        break;
                }

                if (description != null) {
                    dp = new DeviceProperty(propertyKey, value, description);
                    SbmLogger.logVerbose("Adding property:", dp);
                    availeblePropertyList.add(dp);
                } else {
                    SbmLogger.logError(String.format("ERROR IN PROPS VALIDATION [ %s ]", propertyKey));
                }
            }
        }
    }

    /**
     * Each special key takes its stored value, or "false" when no row exists, with one database
     * lookup per key.
     */
    private List<DeviceProperty> buildSpecialProperties(Map<String, String> items) {
        List<DeviceProperty> list = new ArrayList<>();
        for (String key : specialPropertyKeys) {
            DevicePropertyModel model = devicePropertyDao.getByKey(key);
            String value = model == null ? "false" : model.value;
            if (items.get(key) != null) {
                value = items.get(key);
            }
            list.add(new DeviceProperty(key, value, null));
        }
        return list;
    }
}
