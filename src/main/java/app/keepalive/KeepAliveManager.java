/*
 * Decides when a keep-alive request is due and sends it. scheduleKeepAliveIfNeeded compares the
 * time since the last successful send, kept in preferences, with a stored grace period and, when
 * due, enqueues "SDK_KEEP_ALIVE_JOB". The KeepAliveJob registered under that type then calls
 * sendKeepAlive, which calls the server API.
 */
package app.keepalive;

import com.gallarix.core.common.jobs.IJobEnqueue;

import app.logging2.SbmLogger;
import app.prefs.PreferencesStore;
import app.remote.ServerApiClient;

public class KeepAliveManager {

    private final IJobEnqueue jobEnqueue;
    private final ServerApiClient keepAliveApi;
    private final PreferencesStore prefs;

    public KeepAliveManager(IJobEnqueue jobEnqueue,
                            ServerApiClient keepAliveApi,
                            PreferencesStore prefs) {
        this.jobEnqueue = jobEnqueue;
        this.keepAliveApi = keepAliveApi;
        this.prefs = prefs;
    }

    public void scheduleKeepAliveIfNeeded() {
        long keepAliveGrace = prefs.getLong(PreferencesStore.LongKey.KEEP_ALIVE_GRACE);
        long lastKeepAlive = prefs.getLong(PreferencesStore.LongKey.LAST_KEEP_ALIVE_SENT);
        // A stored value equal to the key's default means no send was ever recorded, so the job is
        // scheduled whatever the elapsed time.
        boolean isFirstKeepAlive = (lastKeepAlive == PreferencesStore.LongKey.LAST_KEEP_ALIVE_SENT.getDefault());
        long timeSinceLastKeepAlive = System.currentTimeMillis() - lastKeepAlive;

        SbmLogger.logInfo("Scheduling single keep alive job if needed [grace=" + keepAliveGrace +
                ", isFirstKeepAlive=" + isFirstKeepAlive +
                ", timeSinceLastKeepAlive=" + timeSinceLastKeepAlive +
                "]");

        // Scenario 1: Time since last keep alive passed grace - schedule keep alive job
        if (isFirstKeepAlive || timeSinceLastKeepAlive > keepAliveGrace) {
            // Example: grace 3600000 and last send 4000000 ms ago gives 4000000 > 3600000, so a
            // job is enqueued.
            SbmLogger.logInfo("Need to schedule single keep alive job");
            jobEnqueue.startJob(
                    "SDK_KEEP_ALIVE_JOB",
                    IJobEnqueue.JobHandlerPolicy.KEEP,
                    null,
                    null,
                    true);
        }
    }

    public boolean sendKeepAlive() {
        SbmLogger.logInfo("Sending keep alive request");

        try {
            keepAliveApi.keepAlive();
            // The time is written only after keepAlive returns without throwing, so a failed
            // request keeps the old time and the next check still finds a send overdue.
            prefs.setLong(PreferencesStore.LongKey.LAST_KEEP_ALIVE_SENT, System.currentTimeMillis());
            return true;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Keep alive request failed", e);
            return false;
        }
    }
}
