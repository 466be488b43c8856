/*
 * Defines the shared contract for app notifications. A subclass sets notificationId and state,
 * usually in its constructor. buildNotification asks it for content only when state is 2, and
 * returns a NotificationCompat builder wrapped with a priority and channel id. getThreatLevel and
 * getNotificationIds let callers rank or clear notifications without building them.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat.Builder;

import app.callback.ActivationController;
import app.logging.FileLogger;

/**
 * This is the base class used to build real notification for Android.
 * <br>
 * Each notification that appears should inherit from this class in order to be build properly to
 * the OS
 */
public abstract class AppNotification {
    protected int notificationId;
    /**
     * Stays 0 until a subclass sets it; 2 is the only value that lets content be built or the
     * subclass severity be reported.
     */
    protected int state = 0;

    public AppNotification(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns null, with a logged error, for state 0 or any value other than 2; only state 2
     * reaches buildContent, which may itself return null.
     */
    BuiltNotification buildNotification(Context context, ActivationController flavorApi) {
        if (state == 0) {
            FileLogger.error("Notification action is unknown");
            return null;
        }

        if (state != 2) {
            FileLogger.error("Try sending network threat notification, but notification should not " +
                    "be sent");
            return null;
        }

        return buildContent(context, flavorApi);
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getThreatLevel() {
        if (state == 2) {
            return getSeverity();
        } else {
            return 1;
        }
    }

    protected abstract BuiltNotification buildContent(Context context, ActivationController flavorApi);

    public abstract int[] getNotificationIds ();

    protected abstract int getSeverity ();

    public static class BuiltNotification {
        private final Builder builder;
        private final int priority;
        private final String channelId;

        BuiltNotification(Builder builder, int priority, String channelId, Context context, ActivationController flavorApi) {
            this.builder = builder;
            this.channelId = channelId;
            this.priority = priority;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getPriority() {
            return priority;
        }

        public Builder getBuilder() {
            return builder;
        }
    }
}
