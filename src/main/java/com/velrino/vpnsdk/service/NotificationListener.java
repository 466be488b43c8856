package com.velrino.vpnsdk.service;

import android.service.notification.NotificationListenerService;

/**
 * The SDK's notification listener. Its being enabled is what the SDK checks
 * (Utils, "enabled_notification_listeners"); the host app's name is set for it at start.
 */
public class NotificationListener extends NotificationListenerService {
    private static String appName;

    public static void setAppName(String name) {
        appName = name;
    }
}
