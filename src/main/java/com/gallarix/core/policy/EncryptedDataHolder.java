/*
 * Base class that loads one EncryptedData record from the on-device detection library and caches
 * it for subclasses. loadEncryptedData asks the library to load, takes its decoded string, parses
 * it with Gson and keeps the result in a volatile field, so later calls and other threads reuse it
 * without loading again. getEncryptionKey2 reads the encryption key from that record and rejects
 * an empty one.
 */
package com.gallarix.core.policy;

import com.velrino.odd.OnDeviceDetection;
import com.google.gson.Gson;
import com.gallarix.core.common.utils.Preconditions;
import com.gallarix.core.common.utils.encryption.EncryptedData;

import app.logging2.SbmLogger;
import org.apache.commons.lang3.StringUtils;

public abstract class EncryptedDataHolder {

    private final OnDeviceDetection onDeviceDetection;
    /**
     * Null until the first successful load; read and written without a lock.
     */
    private volatile EncryptedData cachedData;

    public EncryptedDataHolder(OnDeviceDetection onDeviceDetection) {
        this.onDeviceDetection = onDeviceDetection;
    }

    public String getEncryptionKey2() {
        String encryptionKey = loadEncryptedData().getEncryptionKey();
        Preconditions.checkCondition(!StringUtils.isEmpty(encryptionKey), "encryptionKey is empty");
        return encryptionKey;
    }

    protected EncryptedData loadEncryptedData() {
        EncryptedData data = cachedData;

        // No lock guards this check, so concurrent first calls may each load and parse; the last
        // assignment is the one that stays cached.
        if (data == null) {
            if (!onDeviceDetection.loadLibrary()) {
                // Nothing is cached on this path, so the next call tries loading again.
                throw new IllegalStateException("failed to initialize ODD");
            } else {
                String json = onDeviceDetection.getDecodedString();
                SbmLogger.logVerbose("enc data loaded ", json);
                data = new Gson().fromJson(json, EncryptedData.class);
                // The field is set only after this check.
                data = Preconditions.checkNotNull(data, "data");
                cachedData = data;
            }
        }

        return data;
    }
}
