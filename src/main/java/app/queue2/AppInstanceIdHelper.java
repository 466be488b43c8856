/*
 * Returns an id for this app install that persists across runs: the constructor reads
 * "AppInstanceId" from the key-value store and, when it is missing or empty, creates a random UUID
 * string, logs it and stores it back.
 */
package app.queue2;

import java.util.UUID;

import app.log.D360Logger;

import storage.KeyValueStore;

public class AppInstanceIdHelper {
    private final String appInstanceId;

    public AppInstanceIdHelper(KeyValueStore keyValueStore) {
        String appInstanceId = keyValueStore.getString("AppInstanceId");
        if (appInstanceId == null || appInstanceId.isEmpty()) {
            appInstanceId = UUID.randomUUID().toString();
            D360Logger.debug("[AppInstanceIdHelper#AppInstanceIdHelper()] New app_instance_id created: " + appInstanceId);
            keyValueStore.putString("AppInstanceId", appInstanceId);
        }
        this.appInstanceId = appInstanceId;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
