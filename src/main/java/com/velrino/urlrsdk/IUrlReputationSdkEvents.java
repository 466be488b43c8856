/*
 * Declares the callbacks an SDK client implements to hear about blocks, loopback, safe DNS status
 * and failures, inspection stops, native load and init results, and VPN changes, plus two enums
 * passed through them.
 */
package com.velrino.urlrsdk;

import androidx.annotation.Keep;

@Keep
public interface IUrlReputationSdkEvents {

    enum SafeDnsFailure {
        SERVER_FAIL,
        HAS_PRIVATE_DNS
    }

    enum  OnpState {
        Failed_NonFatal,
        Failed_Fatal,
        Started;

        /**
         * Maps an ordinal back to a constant: 0 gives Failed_NonFatal, 1 Failed_Fatal and 2
         * Started, and any other value, such as -1 or 5, also gives Started; reordering the
         * constants changes this mapping.
         */
        public static OnpState fromInt(int value) {
            for (OnpState enumValue : OnpState.values()) {
                if (enumValue.ordinal() == value) {
                    return enumValue;
                }
            }

            return Started;
        }
    }

    void  securityEvent(String domain, long id);

    void  loopbackDetected();

    void  onSafeDNSFailure(SafeDnsFailure failure);

    void  onSafeDNSStatus(boolean isFiltered, boolean hasPrivateDNS);

    void inspectionStopped();

    void inspectionStoppedByOtherVPN(boolean temporary);

    void  nativeLoadFailed();

    void  initFinished(boolean success);

    void  onpStarted(OnpState result);

    void  otherVPNDisconnected();

}
