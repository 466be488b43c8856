/*
 * Hands out only the dex key by delegating to PolicyKeyProvider.getDexKey2, so callers get that
 * one key through a narrower type than PolicyKeyProvider.
 */
package com.gallarix.core.policy;

import com.gallarix.core.shared.model.EncryptionData;

public class DexKeyProvider {

    private final PolicyKeyProvider policyKeyProvider;

    public DexKeyProvider(PolicyKeyProvider policyKeyProvider) {
        this.policyKeyProvider = policyKeyProvider;
    }

    public EncryptionData getDexKey() {
        return policyKeyProvider.getDexKey2();
    }
}
