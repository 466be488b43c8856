/*
 * Reads the dex and policy keys from the EncryptedData cached by EncryptedDataHolder and checks
 * each with Preconditions.checkNotNull. checkKeys fetches the encryption, dex and policy keys in
 * turn, so a missing key shows up at that call and not at first use.
 */
package com.gallarix.core.policy;

import com.velrino.odd.OnDeviceDetection;
import com.gallarix.core.common.utils.Preconditions;
import com.gallarix.core.shared.model.EncryptionData;

public class PolicyKeyProvider extends EncryptedDataHolder {

    public PolicyKeyProvider(OnDeviceDetection onDeviceDetection) {
        super(onDeviceDetection);
    }

    public EncryptionData getDexKey2() {
        return Preconditions.checkNotNull(loadEncryptedData().getDexKey(), "dexKey");
    }

    public EncryptionData getPolicyKey2() {
        return Preconditions.checkNotNull(loadEncryptedData().getPolicyKey(), "policyKey");
    }

    /**
     * The results are discarded; the call is there for its checks, and the first call also fills
     * the cache.
     */
    public void checkKeys() {
        getEncryptionKey2();
        getDexKey2();
        getPolicyKey2();
    }
}
