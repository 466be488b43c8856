/*
 * Thin entry point that passes start and stop requests to the foreground service's static methods,
 * which handle running checks, notifications and retry alarms.
 */
package com.velrino.zonealarm.mobilesecurity.services.foreground;

import android.content.Context;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

public class ForegroundServiceLauncher {

    public void start(Context context, NotificationHelper zaNotificationManager) {
        ForegroundServiceTargetO.requestStart(context, zaNotificationManager);
    }

    public void stop(Context context) {
        ForegroundServiceTargetO.requestStop(context);
    }
}
