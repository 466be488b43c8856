/*
 * Static setters for the status reporter and detector list of a DevicePropertiesWorker.
 * runDetectors and processProperties read these fields, so both must be set first.
 */
package com.gallarix.core.device.properties;


import java.util.List;

import devicedata.DevicePropertyHolder;
import ui.EventRelay;

public final class DevicePropertiesWorker_MembersInjector {
    public static void injectStatusReporter(DevicePropertiesWorker instance, EventRelay statusReporter) {
        instance.statusReporter = statusReporter;
    }

    public static void injectDetectors(DevicePropertiesWorker instance, List<DevicePropertyHolder> detectors) {
        instance.detectors = detectors;
    }
}
