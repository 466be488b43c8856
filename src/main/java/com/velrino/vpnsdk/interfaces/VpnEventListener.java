/*
 * Reports the outcomes of setup, start and status requests, plus disconnects and trust failures.
 * Every call except onTrustFailed carries one of the two DisconnectReason values.
 */
package com.velrino.vpnsdk.interfaces;

import com.velrino.urlrsdk.model.StatusResult;
import com.velrino.vpnsdk.model.SetupResult;

public interface VpnEventListener {

    enum DisconnectReason {
        MitmMitigation, CGC
    }

    void onSetupResult(DisconnectReason reason, SetupResult result);

    void onStartResult(DisconnectReason reason, boolean success);

    void onStatusResult(DisconnectReason reason, StatusResult statusResult);

    void onDisconnected(DisconnectReason reason);

    void onTrustFailed();
}
