package com.gallarix.core.components.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.gallarix.core.common.utils.NetworkChangeBulkDetector;

import receiverdi.ReceiverComponent;

import app.logging2.SbmLogger;

/**
 * Receives CONNECTIVITY_ACTION (registered at run time by ApiProxy, or enabled in the manifest for
 * old targets) and hands each change to NetworkChangeBulkDetector, which waits for the network to
 * settle before ConnectivityChangeWorker runs.
 */
public class ConnectivityChangeReceiver extends BaseBroadcastReceiver {

    NetworkChangeBulkDetector networkChangeBulkDetector;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null
                || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ReceiverComponent receiverComponent = getReceiverComponent();
        if (receiverComponent != null) {
            receiverComponent.injectConnectivityChangeReceiver(this);
        }
        SbmLogger.logInfo("Connectivity changed");
        if (networkChangeBulkDetector != null) {
            networkChangeBulkDetector.post();
        }
    }
}
