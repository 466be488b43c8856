/*
 * Sets each ScanController dependency field from its own static method. Each method casts its
 * Object argument to ScanController, so any other type throws ClassCastException. The class must
 * share the package because the fields are package-private.
 */
package com.gallarix.sdk;

import app.deviceproperties.DevicePropertiesReporter;
import app.prefs.PreferencesStore;
import app.rootdetection.RootDetectionScheduler;
import app.scan.work.AppListScheduler;
import app.wifi.MitmScheduler;


import ui.EventRelay;

public final class ScanControllerInjector {

    public static void injectSettings(Object instance, PreferencesStore settings) {
        ((ScanController) instance).settings = settings;
    }

    public static void injectPolicyManager(Object instance, MitmScheduler policyManager) {
        ((ScanController) instance).policyManager = policyManager;
    }

    public static void injectRootDetector(Object instance, RootDetectionScheduler rootDetector) {
        ((ScanController) instance).rootDetector = rootDetector;
    }

    public static void injectNetworkDetector(Object instance, DevicePropertiesReporter networkDetector) {
        ((ScanController) instance).networkDetector = networkDetector;
    }

    public static void injectAppDetector(Object instance, AppListScheduler appDetector) {
        ((ScanController) instance).appDetector = appDetector;
    }

    public static void injectWorkNotifier(Object instance, EventRelay workNotifier) {
        ((ScanController) instance).workNotifier = workNotifier;
    }
}
