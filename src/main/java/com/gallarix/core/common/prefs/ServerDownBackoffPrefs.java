package com.gallarix.core.common.prefs;

import android.content.SharedPreferences;

import com.gallarix.core.common.utils.AES256Cipher;

/**
 * Base of the small back-off trackers: their timestamps live in an encrypted store.
 */
public abstract class ServerDownBackoffPrefs {

    protected final Store store;

    protected ServerDownBackoffPrefs(SharedPreferences prefs, AES256Cipher cipher) {
        this.store = new Store(prefs, cipher);
    }

    /** Encrypted long values under plain key names. */
    public static final class Store extends EncryptedPrefsBase {
        Store(SharedPreferences prefs, AES256Cipher cipher) {
            super(prefs, cipher);
        }

        public long getLong(String key, long defaultValue) {
            return readLong(key, defaultValue);
        }

        @Override
        public void writeLong(String key, long value) {
            super.writeLong(key, value);
        }
    }
}
