/*
 * Reads the external user ID from the key-value store given at construction, looking it up again
 * on every call.
 */
package app.events;

import storage.KeyValueStore;

/**
 * Provide info about current user.
 */

public class UserIdProvider {

    private KeyValueStore store;

    public UserIdProvider(KeyValueStore storage) {
        this.store = storage;
    }

    public String getExternalUserId() {
        return store.getString("ExternalUserID");
    }
}
