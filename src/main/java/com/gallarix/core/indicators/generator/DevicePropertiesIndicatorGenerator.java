/*
 * Builds the DEVICE_PROPERTIES indicator from three flags read from DevicePreferences: rooted,
 * developer mode and ADB enabled. The AppBasicInfo argument is never read, so every app gets the
 * same values at a given moment.
 */
package com.gallarix.core.indicators.generator;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.AppBasicInfo;

import java.util.HashMap;
import java.util.Map;

public final class DevicePropertiesIndicatorGenerator extends BasicIndicatorGenerator{
    public static final String NAME = "DEVICE_PROPERTIES";
    static final String PARAM_ROOTED = "rooted";
    static final String PARAM_DEVELOPER_MODE = "developer_mode";
    static final String PARAM_USB_DEBUGGING = "usb_debugging";

    private final DevicePreferences persistenceManager;

    public DevicePropertiesIndicatorGenerator(DevicePreferences persistenceManager) {

        this.persistenceManager = persistenceManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getData(AppBasicInfo  appInfo) {
        boolean rooted = persistenceManager.isRooted();
        boolean adb = persistenceManager.isAdbEnabled();
        boolean developerModeEnabled = persistenceManager.isDeveloperModeEnabled();

        Map<String, Object> data = new HashMap<>();
        data.put(PARAM_ROOTED, rooted);
        data.put(PARAM_DEVELOPER_MODE, developerModeEnabled);
        // The ADB flag is stored under the usb_debugging key, so consumers look for that key
        // rather than one named after adb.
        data.put(PARAM_USB_DEBUGGING, adb);
        return data;
    }
}
