package com.gallarix.core.common.prefs;

/** Empties the memory cache of decrypted preference values. */
final class CacheCleaner {
    private CacheCleaner() {
    }

    static void clear() {
        EncryptedPrefsBase.decryptedCache.clear();
    }
}
