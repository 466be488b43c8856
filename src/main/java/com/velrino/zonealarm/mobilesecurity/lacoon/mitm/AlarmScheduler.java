/*
 * Schedules one pending network-scan request through Android's AlarmManager, keyed in a map by the
 * fixed id "ARP_SERVICE" so that only one request is held at a time. schedule stores the
 * PendingIntent and sets a wall-clock alarm only when no entry is present for that id.
 * cancelScheduled clears the entry so that a later schedule call can go through again.
 */
package com.velrino.zonealarm.mobilesecurity.lacoon.mitm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import app.logging.FileLogger;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A helper class for {@link WifiMitmManager}.<br>
 * Schedules the network scan request with the {@link AlarmManager}.
 */
public class AlarmScheduler {
    private AlarmManager alarmManager;
    private static AlarmScheduler instance;
    /**
     * A non-null value under "ARP_SERVICE" means a scan is already pending, and it makes schedule
     * ignore further requests.
     */
    private Map<String, PendingIntent> pendingIntents = new HashMap<>();

    private AlarmScheduler(Context context) {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static AlarmScheduler create(Context context) {
        // Builds a fresh scheduler with an empty map on every call and replaces the static
        // instance, so each caller owns its own pending state.
        return instance = new AlarmScheduler(context);
    }

    void cancelScheduled() {
        // An empty entry is left untouched, so calling this twice logs only once.
        if (this.pendingIntents.get("ARP_SERVICE") != null) {
            this.pendingIntents.put("ARP_SERVICE", null);
            FileLogger.info("MTP", MessageFormat.format("Removing {0} from intents queue", "ARP_SERVICE"));
        }
    }

    void schedule(PendingIntent pendingIntent, long milliseconds) {
        final String requestId = "ARP_SERVICE";
        PendingIntent current = this.pendingIntents.get(requestId);

        if (current == null) {
            // The delay is added to wall-clock time because the alarm is set with RTC; for
            // example, 20 minutes adds 1,200,000 ms to the current time.
            long triggerTime = System.currentTimeMillis() + milliseconds;
            FileLogger.info("MTP", MessageFormat.format("Scheduled intent [{0}] request to {1}",
                    requestId, new Date(triggerTime).toString()));
            this.pendingIntents.put(requestId, pendingIntent);

            FileLogger.info("Schedule next network scan");
            this.alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);
        }
    }
}
