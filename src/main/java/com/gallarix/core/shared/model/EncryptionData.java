package com.gallarix.core.shared.model;

/**
 * An AES key and IV, both hex strings.
 */
public class EncryptionData {
    private String key;
    private String iv;

    public EncryptionData() {
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }
}
