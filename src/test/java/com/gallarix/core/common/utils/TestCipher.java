package com.gallarix.core.common.utils;

import com.gallarix.core.policy.PolicyKeyProvider;

/** The app's cipher on a fixed key: the key normally comes from the native detection library, which does not load here. */
public final class TestCipher {
    private TestCipher() {
    }

    public static AES256Cipher fixedKey() {
        return new AES256Cipher(new PolicyKeyProvider(null) {
            @Override
            public String getEncryptionKey2() {
                return "0123456789abcdef0123456789abcdef";
            }
        });
    }
}
