/*
 * Static setters, one for each of BluetoothReceiver's three dependency fields. featureFlags must
 * be set before onReceive, or the first flag check fails and the catch there only logs a generic
 * error.
 */
package com.gallarix.core.components.receivers;

import com.gallarix.core.common.prefs.DevicePreferences;

import app.deviceproperties.DevicePropertiesReporter;
import featureflags.FeatureFlags;

public final class BluetoothReceiverMembersInjector {
  public static void injectPrefs(BluetoothReceiver instance, DevicePreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectDeviceReporter(BluetoothReceiver instance,
      DevicePropertiesReporter deviceReporter) {
    instance.deviceReporter = deviceReporter;
  }

  public static void injectFeatureFlags(BluetoothReceiver instance,
      FeatureFlags featureFlags) {
    instance.featureFlags = featureFlags;
  }
}
