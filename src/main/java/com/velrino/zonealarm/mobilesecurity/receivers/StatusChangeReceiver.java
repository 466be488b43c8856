/*
 * For any broadcast with a non-null context, injects dependencies and then, only when the app is
 * not in the foreground, updates the alerted model. It then starts asynchronous event processing
 * and refreshes the device-threat and malware notifications in that order. The intent and its
 * action are never checked.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callback.ActivationController;
import app.logging.FileLogger;
import app.stats.PackageInspector;
import app.store.EventDbHelper;
import alerts.AlertedAppsManager;
import alerts.ForegroundStateHolder;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.DeviceThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.MalwareAppNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;

public class StatusChangeReceiver extends BroadcastReceiver {

    ActivationController connectionHandler;

    NotificationHelper alertNotifier;

    EventDbHelper packageEventTracker;

    AlertedAppsManager threatRepository;

    PackageInspector scanConfig;

    ThreatFactorUtils threatUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            FileLogger.error("context is null for StatusChangeReceiver");
            return;
        }
        ((ZaApplication)context.getApplicationContext()).getZaComponent().injectStatusChangeReceiver(this);

        FileLogger.info("StatusChangeReceiver received (foreground = " +
                (ForegroundStateHolder.getForegroundFlag() ? "true" : "false") + ")");

        // ForegroundStateHolder's flag is read again here rather than reused from the log line
        // above.
        if (!ForegroundStateHolder.getForegroundFlag()) {
            threatRepository.updateAlertedModel(1, "StatusChangeReceiver");
        }

        // Queues event processing and returns, so the notification updates below do not wait for
        // it.
        packageEventTracker.processEventsAsync(1);
        alertNotifier.handleAction(new DeviceThreatNotification(1));
        alertNotifier.handleAction(new MalwareAppNotification(threatUtils, scanConfig));
    }
}
