/*
 * Runs a device-property scan for one retry message, works out which properties changed against
 * the rows stored through devicePropertyDao, reports them and then checks policy. handleMsg wraps
 * processProperties, which chooses a source from the message. A non-empty payload is parsed as a
 * property list. Otherwise detector output plus the notified defaults are gathered and filtered by
 * a numeric mode read from requestType. Both routes end in findAddedRemovedProperties from the
 * base class. The networkScan field is shared between processProperties and getTag, and the
 * Behaviour indicator started by processProperties is stopped at its end or by handleMsg when it
 * throws.
 */
package com.gallarix.core.retry_msg.impl;

import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.gallarix.core.base.UtcTimeUtil;
import com.gallarix.core.base.logging.Logger;
import com.gallarix.core.base.persistence.PersistenceManager;
import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.dao.DevicePropertyDao;
import com.gallarix.core.properties.utils.PropertiesUtils;
import com.gallarix.core.properties.detectors.PropertyDetector;
import com.gallarix.core.threats.ThreatsProcessor;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry.RetryManager;
import com.gallarix.core.indicator.WorkingIndicatorManager;
import com.gallarix.core.indicator.WorkingIndicatorManager.IndicatorType;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.shared.model.DeviceProperty;
import com.gallarix.core.shared.model.ResendableDeviceProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public class PropertiesRetrySendMsgHandler extends BasePropertiesRetrySendMsgHandler {

    private static final String TAG = "DeviceProps";
    /**
     * Holds "ROOTED" plus the name of every RootDetectionProperties constant, filled once by the
     * static block; regular mode passes it to getPropertiesExcluding so stored root-related rows
     * stay out of the comparison.
     */
    private static final List<String> sRootKeys = new ArrayList<>();
    /**
     * Holds every SpecialProperties name followed by VpnServiceSuspendedAndroid; getNotifiedProp
     * emits exactly one property per entry. Both static lists are mutable and shared by every
     * instance.
     */
    static final List<String> sPropsDefaults = new ArrayList<>();
    /**
     * Each detector appends to one shared list in getDeviceProp, in the order of this list.
     */
    private final List<PropertyDetector> propertyDetectorList;
    /**
     * Set only when requestType parses to 3. It is cleared at the start of each processed message,
     * so getTag and the Network indicator stop are in network mode only for the message that set it.
     */
    private boolean networkScan = false;

    public PropertiesRetrySendMsgHandler(Utils utils, UtcTimeUtil utcTimeUtil, PropertiesUtils propertiesUtils,
                                         DevicePropertyDao devicePropertyDao, RetryManager retryManager,
                                         IPolicyUtils policyUtils, ThreatsProcessor threatsProcessor,
                                         WorkingIndicatorManager mWorkingIndicatorManager, CommonUtils commonUtils,
                                         PersistenceManager persistenceManager, Provider<LocalServerService> localServerService,
                                         List<PropertyDetector> propertyDetectorList) {

        // The base constructor takes the same dependencies in a different order, with the
        // indicator manager moved ahead of commonUtils, so check positions when adding a
        // dependency.
        super(utils, utcTimeUtil, propertiesUtils, devicePropertyDao, mWorkingIndicatorManager, commonUtils, persistenceManager,
                retryManager, policyUtils, threatsProcessor, localServerService);
        this.propertyDetectorList = propertyDetectorList;
    }

    static {
        // Runs once at class load, before any instance exists, so both static lists are complete
        // before any message is handled.
        PropertiesConsts.SpecialProperties[] specialProperties = PropertiesConsts.SpecialProperties.values();
        int sSpecialProps_length = specialProperties.length;
        for (int i = 0; i < sSpecialProps_length; i++)
            sPropsDefaults.add(specialProperties[i].name());
        sPropsDefaults.add(PropertiesConsts.Properties.VpnServiceSuspendedAndroid.name());
        sRootKeys.add("ROOTED");
        PropertiesConsts.RootDetectionProperties[] rootDetectionProperties = PropertiesConsts.RootDetectionProperties.values();
        int sRootDetectionProps_length = rootDetectionProperties.length;
        for (int j = 0; j < sRootDetectionProps_length; j++) {
            sRootKeys.add(rootDetectionProperties[j].name());
        }
    }

    @Override
    public String getTag() {
        // The result depends on the last processed message; before any message, networkScan is
        // false and the tag is "DeviceProps".
        return networkScan ? "NetworkProps" : TAG;
    }

    @Override
    public boolean handleMsg(RetryMsg msg) {
        Logger.debug(new Object[]{"handleMsg start"});
        // Any exception from processing is logged and turns into false, and the Behaviour
        // indicator is stopped here instead of in processProperties.
        try {
            processProperties(msg);
            return true;
        } catch (Exception e) {
            Logger.debug("Got the following error when retry sending properties list message to server", e);
            workingIndicatorManager.stop(IndicatorType.Behaviour);
        }
        return false;
    }

    /**
     * For each default key the value comes from the map if it holds one, otherwise from the stored
     * row, otherwise "false" when no row exists. Example: a key absent from both the map and the
     * DB yields (key, "false", null). The only caller passes an empty map, so there the values
     * come from the DB alone.
     */
    private List<DeviceProperty> getNotifiedProp(Map<String, String> map) {
        List<DeviceProperty> deviceProperties = new ArrayList<>();
        for (String str : sPropsDefaults) {
            DevicePropertyModel enabledDeviceProperty = devicePropertyDao.getProperty(str);
            String isEnabled = enabledDeviceProperty == null ? "false" : enabledDeviceProperty.value;
            if (map.get(str) != null) {
                isEnabled = map.get(str);
            }
            deviceProperties.add(new DeviceProperty(str, isEnabled, null));
        }
        return deviceProperties;
    }

    private void processProperties(RetryMsg msg) {
        Logger.info("processing properties - start");
        long time = System.currentTimeMillis();
        // Reset before any parsing so a network flag from an earlier message cannot leak into this
        // one or into getTag.
        networkScan = false;

        workingIndicatorManager.start(IndicatorType.Behaviour, "Analyzing device properties");


        List<DeviceProperty> deviceProperties = null;
        // With a payload the property list comes from the payload, and requestType only decides
        // network mode; it does not pick a filtering mode.
        if (msg.payload != null && !msg.payload.isEmpty()) {
            if (k.a.a.c.c_2.d(msg.requestType)) {
                try {
                    // A requestType that fails to parse is logged and the scan continues in
                    // non-network mode.
                    int type = Integer.parseInt(msg.requestType);

                    if (type == 3) {
                        networkScan = true;
                    }
                } catch (Exception e) {
                    Logger.info("Error parsing requestType", e);
                }
            }

            deviceProperties = getNewDeviceProperties(msg.payload);
        } else {
            // Mode 0 is the regular, DB-filtered mode and stays in effect when requestType is
            // absent or unparsable.
            int type = 0;

            if (k.a.a.c.c_2.d(msg.requestType)) {
                try {
                    int mode = Integer.parseInt(msg.requestType);
                    // Traced values: "3" sets network mode and runs mode 0; "2" runs resendable
                    // mode; "1" runs force-all mode; "abc" throws, is caught, and leaves mode 0.
                    if (mode == 3) {
                        networkScan = true;
                        type = 0;
                    } else {
                        type = mode;
                    }
                } catch (Exception e) {
                    // nothing to do, scan in regular mode
                    Logger.info("Error parsing force type, scanning in regular mode", e);
                }
            }
            deviceProperties = getNewDeviceProperties(type);

        }
        // The report time is stored only after reportProperties returns, so a throwing report
        // leaves the old timestamp in place.
        if (k.a.a.a.a.g(deviceProperties)) {
            reportProperties(deviceProperties);
            persistenceManager.setLastPropertiesReportTime(System.currentTimeMillis());
            Logger.info("new properties found");
        } else {
            Logger.debug(new Object[]{"No new device properties added [G]"});
        }

        // Policy is checked whether or not anything was reported.
        checkPolicy();
        workingIndicatorManager.stop(IndicatorType.Behaviour);
        // The Network indicator is stopped only when this message turned on network mode.
        if (networkScan) {
            workingIndicatorManager.stop(IndicatorType.Network);
        }
        Logger.info("processing properties - end");
        Logger.debug(new Object[]{String.format("processing properties - end, time: %s", (System.currentTimeMillis() - time))});
    }

    /**
     * Runs every detector into one list and drops entries whose key fails the check. It wraps the
     * three build keys as ResendableDeviceProperty so mode 2 picks them up, then lets
     * validatePropertiesExistence append any of them that the detectors did not supply.
     */
    protected List<DeviceProperty> getDeviceProp() {
        long time = System.currentTimeMillis();

        // Records which of the three build keys the detectors produced, so
        // validatePropertiesExistence adds only the absent ones.
        Set<String> validatedProperties = new HashSet<>();
        List<DeviceProperty> deviceProperties = new ArrayList<>();
        Logger.info("start running properties detectors: " + this.propertyDetectorList.size());
        for (PropertyDetector propertyDetector : this.propertyDetectorList) {
            Logger.info("running detection: [ " + propertyDetector.getName() + " ]");
            propertyDetector.detect(deviceProperties);
        }

        List<DeviceProperty> newDeviceProperties = new ArrayList<>();
        for (DeviceProperty property : deviceProperties) {
            String key = property.getKey();
            if (k.a.a.c.c_2.d(key)) {
                if (key.equals("ro.build.version.release") ||
                        key.equals("ro.product.manufacturer") ||
                        key.equals("ro.product.model")) {
                    validatedProperties.add(key);
                    newDeviceProperties.add(new ResendableDeviceProperty(key, property.getValue(), null));
                } else {
                    newDeviceProperties.add(property);
                }
            }
        }
        validatePropertiesExistence(newDeviceProperties, validatedProperties);
        Logger.debug(new Object[]{String.format("properties took %s", (System.currentTimeMillis() - time))});
        return newDeviceProperties;

    }

    protected List<DeviceProperty> getNewDeviceProperties(String str) {
        // The payload is parsed as a JSON list of DeviceProperty via a Gson TypeToken, and a null
        // result becomes an empty list.
        List<DeviceProperty> devicesProperties = (List) this.utils.loadByTypeFromData(new TypeToken<List<DeviceProperty>>() {
        }, str);
        if (devicesProperties == null) {
            devicesProperties = new ArrayList();
        }
        List<String> prop = new ArrayList();
        for (DeviceProperty devicePropertyList : devicesProperties) {
            prop.add(devicePropertyList.getKey());
        }
        List<DevicePropertyModel> deviceProperties = new ArrayList();
        // A DB failure leaves the stored list empty, so each payload property is compared against
        // nothing.
        try {
            deviceProperties = this.devicePropertyDao.getProperties(prop);
        } catch (Exception e) {
            Logger.info("Unable to select properties from DB", e);
        }
        return this.findAddedRemovedProperties(devicesProperties, deviceProperties);
    }

    /**
     * Appends to the list it is given. Each missing key out of the three build keys is taken from
     * android.os.Build as a plain DeviceProperty, not a ResendableDeviceProperty, so these
     * fallback entries are skipped by mode 2. Any other key only logs an error.
     */
    void validatePropertiesExistence(List<DeviceProperty> deviceProperties, Set<String> validatedProperties) {
        for (String propKey : sPropsToValidate) {
            if (!validatedProperties.contains(propKey)) {
                Logger.info(String.format("Adding missing property: %s", propKey));
                DeviceProperty missingProperty = null;
                if (propKey.equals("ro.build.version.release")) {
                    missingProperty = new DeviceProperty("ro.build.version.release", Build.VERSION.RELEASE, "android.os.Build");
                } else if (propKey.equals("ro.product.manufacturer")) {
                    missingProperty = new DeviceProperty("ro.product.manufacturer", Build.MANUFACTURER, "android.os.Build");
                } else if (propKey.equals("ro.product.model")) {
                    missingProperty = new DeviceProperty("ro.product.model", Build.MODEL, "android.os.Build");
                }
                if (missingProperty != null) {
                    Logger.debug("Adding property:", missingProperty);
                    deviceProperties.add(missingProperty);
                } else {
                    Logger.debug(String.format("ERROR IN PROPS VALIDATION [ %s ]", propKey));
                }
            }
        }
    }

    /**
     * Mode 2 returns only the ResendableDeviceProperty entries, with no DB comparison. Mode 1
     * returns the whole list unfiltered. Every other value, including 0, compares against stored
     * rows outside sRootKeys. Any exception is logged and whatever newProperties held at that
     * point is returned, which is empty if the failure came early.
     */
    protected List<DeviceProperty> getNewDeviceProperties(int i) {
        long time = System.currentTimeMillis();
        Logger.info("Start calculating new properties, mode: " + i);
        List<DeviceProperty> newProperties = new ArrayList();
        try {
            List<DeviceProperty> notifiedPropList = this.getNotifiedProp(new HashMap<String, String>());
            List<DeviceProperty> devicePropList = getDeviceProp();
            // Notified defaults are appended after the detected properties, so they follow them in
            // the reported list.
            devicePropList.addAll(notifiedPropList);
            if (i == 2) {
                Logger.info("We are in force resendable mode");
                for (DeviceProperty devicesProperty : devicePropList) {
                    if (devicesProperty instanceof ResendableDeviceProperty) {
                        newProperties.add(devicesProperty);
                        Logger.debug("Resending prop:", devicesProperty);
                    }
                }
            } else if (i == 1) {
                Logger.info("We are in force all mode, we will send all device properties without filtering");
                newProperties = devicePropList;
                findAddedRemovedProperties(devicePropList, devicePropertyDao.getAllProperties());
            } else {
                List<DevicePropertyModel> deviceProperties = new ArrayList<>();
                try {
                    deviceProperties = devicePropertyDao.getPropertiesExcluding(sRootKeys);
                } catch (Exception e) {
                    Logger.info("Unable to select properties from DB", e);
                }
                newProperties = this.findAddedRemovedProperties(devicePropList, deviceProperties);
            }
        } catch (Exception e2) {
            Logger.info("Unable to process properties", e2);
        }
        Logger.debug(new Object[]{String.format("All properties took %s", (System.currentTimeMillis() - time))});
        return newProperties;
    }
}
