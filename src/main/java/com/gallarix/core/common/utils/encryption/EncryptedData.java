package com.gallarix.core.common.utils.encryption;

import com.gallarix.core.shared.model.EncryptionData;

/**
 * The keys the detection library hands out: the preferences encryption key, and the keys of the
 * dex and of the policy.
 */
public class EncryptedData {
    private String encryptionKey;
    private EncryptionData dexKey;
    private EncryptionData policyKey;

    public EncryptedData() {
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public EncryptionData getDexKey() {
        return dexKey;
    }

    public EncryptionData getPolicyKey() {
        return policyKey;
    }
}
