/*
 * Hands each entry of a broadcast's string-list extra to the injected ProtectionEventListener,
 * logging it first. The listener field is filled from the application component at the start of
 * every onReceive, so that injection must run before the loop reads it.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging.FileLogger;
import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import java.util.ArrayList;

public class AnalyticsReceiver extends BroadcastReceiver {

    /**
     * Assigned only by AnalyticsReceiverMembersInjector and stays null until the component injects
     * this instance.
     */
    ProtectionEventListener analytics;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        ((ZaApplication)context.getApplicationContext()).getZaComponent().injectAnalyticsReceiver(this);

        ArrayList<String> appsList =
                intent.getStringArrayListExtra("com.gallarix.sdk.EXTRA_APPS_SENT_TO_FA");
        // A missing or empty list ends handling, after injection has already run.
        if (appsList == null || appsList.size() <= 0) {
            return;
        }

        for (String s : appsList) {
            FileLogger.debug("Received com.gallarix.sdk.EXTRA_APPS_SENT_TO_FA with: " + s);
            analytics.onLinkReceived(s);
        }
    }
}
