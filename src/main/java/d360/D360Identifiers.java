/*
 * Snapshots the stored device and app-instance IDs from a KeyValueStore at construction and wraps
 * each value it finds in an IdEntry with its d360 name; an ID absent from the store stays null.
 */
package d360;

import storage.KeyValueStore;

import app.log.D360Logger;

/**
 *  Immutable helper class with all the first party identifiers.
 */
public class D360Identifiers {
  private IdEntry deviceId;
  private IdEntry appInstanceId;

  D360Identifiers(KeyValueStore keyValueStorage) {
    // With no store, both IDs stay null and only an error is logged.
    if (keyValueStorage != null) {
      String deviceId = keyValueStorage.getString("DeviceId");
      String appInstanceId = keyValueStorage.getString("AppInstanceId");

      if (deviceId != null) {
        this.deviceId = new IdEntry("d360_device_id", deviceId);
      }

      if (appInstanceId != null) {
        this.appInstanceId = new IdEntry("d360_app_instance_id", appInstanceId);
      }
    } else {
      D360Logger.error("[D360.ids()] Missing KeyValueStorage! Returned IDs will be null!");
    }
  }

  public IdEntry getAppInstanceId() {
    return appInstanceId;
  }

  @Override
  public String toString() {
    // An absent ID prints as "null" through string concatenation.
    return D360Identifiers.class.getSimpleName() + ":\n"
        + "AppInstanceId: " + appInstanceId + "\n"
        + "DeviceId: " + deviceId;
  }
}
