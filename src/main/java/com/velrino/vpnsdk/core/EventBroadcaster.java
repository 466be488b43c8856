/*
 * Turns VPN listener events into Android broadcasts. Each callback builds an Intent whose action
 * string comes from UrlReputationSdk, looked up with that SDK's own context. Where the callback
 * carries a result, it attaches that result as a string extra, then sends the Intent through the
 * context given to the constructor. No disconnect reason is put into any intent, and onRevoked
 * sends nothing.
 */
package com.velrino.vpnsdk.core;

import android.content.Context;
import android.content.Intent;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.model.StatusResult;
import com.velrino.vpnsdk.interfaces.VpnEventListener;
import com.velrino.vpnsdk.interfaces.VpnEventListener.DisconnectReason;
import com.velrino.vpnsdk.model.SetupResult;

public class EventBroadcaster implements VpnEventListener {
    /**
     * Used only to send broadcasts; action names are resolved through
     * UrlReputationSdk.getContext() instead.
     */
    private final Context context;

    public EventBroadcaster(Context context) {
        this.context = context;
    }

    @Override
    public void onSetupResult(DisconnectReason disconnectReason, SetupResult setupResult) {
        Intent intent = new Intent(UrlReputationSdk.getACTION_SET_MITMM_RESULT(UrlReputationSdk.getContext()));
        // The result travels as toString() text under the standard RETURN_RESULT key, so receivers
        // parse a string rather than read a SetupResult; a null setupResult throws here before
        // anything is sent.
        intent.putExtra("android.intent.extra.RETURN_RESULT", setupResult.toString());
        context.sendBroadcast(intent);
    }

    @Override
    public void onStartResult(DisconnectReason disconnectReason, boolean status) {
        Intent intent = new Intent(UrlReputationSdk.getACTION_MITMM_START_RESULT(UrlReputationSdk.getContext()));
        // Boolean.toString yields "true" or "false", keeping the same string form as the other
        // result broadcasts.
        intent.putExtra("android.intent.extra.RETURN_RESULT", Boolean.toString(status));
        context.sendBroadcast(intent);
    }

    @Override
    public void onStatusResult(DisconnectReason disconnectReason, StatusResult statusResult) {
        Intent intent = new Intent(UrlReputationSdk.getACTION_MITMM_STATUS_RESULT(UrlReputationSdk.getContext()));
        intent.putExtra("android.intent.extra.RETURN_RESULT", statusResult.toString());
        context.sendBroadcast(intent);
    }

    @Override
    public void onTrustFailed() {
        // Carries no extra; the action alone signals the failure.
        Intent intent = new Intent(UrlReputationSdk.getACTION_TRUST_FAILED(UrlReputationSdk.getContext()));
        context.sendBroadcast(intent);
    }

    @Override
    public void onDisconnected(DisconnectReason reason) {
        Intent intent = new Intent(UrlReputationSdk.getACTION_DISCONNECTED(UrlReputationSdk.getContext()));
        context.sendBroadcast(intent);
    }

    public void onRevoked() {}
}
