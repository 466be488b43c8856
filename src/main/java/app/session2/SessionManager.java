/*
 * Keeps one analytics session and decides, from activity starts, app close, tracked events and
 * notification clicks, when to update it or replace it. The first activity start after each app
 * close parses the launching intent into a traffic source and runs the shared update rule. That
 * rule starts a new session when none exists, the old one has expired, or the source changed.
 * Replacement through batchAndStartSession batches pending data first and then persists the new
 * session through the device repository. Background interactive events either extend the last
 * interaction time or start a new session, and app close stamps the time and saves.
 */
package app.session2;

import android.app.Activity;
import android.content.Context;

import com.moengage.core.MoEngage;

import batch.BatchHelper;
import config.SdkConfigHolder;
import device.DeviceBuilder;
import logging.Logger2;

import model.Event;
import model.Session;
import model.TrafficSource;

import sessioncheck.SessionChecker;

import java.util.UUID;

/**
 * Time stamp based session management.
 * The session is updated
 *  1. on App Close
 *      - Update last interaction time
 *  2. on Event Tracked
 *      - For interactive event
 *          - Update last interaction time in Session.
 *  3. on App Open
 *      - Update session if required.
 *
 */
public class SessionManager {

    /**
     * Set after the first activity start has been handled and cleared on app close, so traffic is
     * parsed once per foreground visit.
     */
    private boolean appOpenProcessed;

    private SessionChecker sessionChecker;

    /**
     * Kept from the first getInstance call and used only by clearSession; the other methods take a
     * context argument.
     */
    private Context context;

    /**
     * Guards session replacement. The lock is reentrant, so batchAndStartSession can take it again
     * while updateSessionIfRequired holds it.
     */
    private final Object lock = new Object();

    /**
     * In-memory copy of the current session; null until one is loaded or created, and after
     * clearSession.
     */
    private Session session;

    private static SessionManager instance;

    /**
     * Restores whatever session the repository last saved, so a session can carry over between
     * process starts.
     */
    private SessionManager(Context context) {
        this.context = context;
        session = DeviceBuilder.INSTANCE.repository(context, com.moengage.core.SdkConfig.getConfig()).lastSession();
        sessionChecker = new SessionChecker();
    }

    /**
     * Batches the pending data and starts a new session with the given traffic source.
     */
    private void batchAndStartSession(Context context, TrafficSource newSource) {
        // Java monitors are reentrant, so callers already holding the lock inside
        // updateSessionIfRequired re-enter it without blocking.
        synchronized (lock) {
            Logger2.log("Core_AnalyticsHelper batchPreviousDataAndCreateNewSession() : Will try to batch data and create new session");
            // Batching runs before the session field is replaced, so it happens while the previous
            // session is still current.
            BatchHelper.getInstance().batchData(context);
            startNewSession(context, newSource);
        }
    }

    /**
     * Replaces the in-memory session before persisting it, so getSession already sees the new one
     * even if the save fails.
     */
    private Session startNewSession(Context context, TrafficSource source) {
        session = createSession(source);
        Logger2.log("Core_AnalyticsHelper createAndPersistNewSession() : New session: " + session.toString());
        persistSession(context, session);
        return session;
    }

    /**
     * Returns a new instance of Session Object.
     *
     * @return Session instance.
     */
    private Session createSession(TrafficSource source) {
        // One clock reading feeds both the formatted time and the raw millisecond argument, so the
        // two values agree.
        long currentTimeMillis = utils.StringUtils.currentTime();
        return new Session(UUID.randomUUID().toString(), utils.StringUtils.formatTime(currentTimeMillis), source, currentTimeMillis);
    }

    /**
     * Returns an instance of Session Manager.
     */
    public static SessionManager getInstance(Context context) {
        // Only the context passed on the very first call is stored; later contexts are ignored.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) instance = new SessionManager(context);
            }
        }
        return instance;
    }

    /**
     * Persists the session object.
     */
    private void persistSession(Context context, Session session) {
        // A null session is skipped, so onAppClose with no session saves nothing.
        if (session != null)
            DeviceBuilder.INSTANCE.repository(context, com.moengage.core.SdkConfig.getConfig()).saveSession(session);
    }

    /**
     * Updates the traffic information for the current session.
     * If session does not exist, has expired or the source changed then a new session is created.
     */
    private void updateSessionIfRequired(Context context, TrafficSource newSource) {
        // Decision order: no session, then an in-place source update if the checker allows it,
        // then expiry, then a source change. If none of these applies, the session stays as it is.
        synchronized (lock) {
            Logger2.log("Core_AnalyticsHelper updateSessionIfRequired() : New source: " + newSource);
            if (session == null) {
                Logger2.log("Core_AnalyticsHelper updateSessionIfRequired() : No saved session for user will create a new session.");
                batchAndStartSession(context, newSource);
            } else {
                Logger2.log("Core_AnalyticsHelper updateSessionIfRequired() : Current Session: " + session);
                if (sessionChecker.canUpdateSession(session, utils.StringUtils.currentTime())) {
                    Logger2.log("Core_AnalyticsHelper updateSessionIfRequired() : Updating Traffic source.");
                    // The source changes only in memory here; it is written out on the next
                    // onAppClose persist.
                    session.source = newSource;
                    Logger2.log("Core_AnalyticsHelper updateSessionIfRequired() : Updated session: " + session);
                } else {
                    Logger2.log("Core_AnalyticsHelper updateSessionIfRequired() : Cannot update existing session, will create a new session if required.");
                    if (sessionChecker.hasExpired(session.lastInteractionTime, SdkConfigHolder.INSTANCE.getConfig().getSessionTimeout(), utils.StringUtils.currentTime())) {
                        Logger2.log("Core_AnalyticsHelper updateSessionIfRequired() : Previous session has expired. Will create a new session");
                        batchAndStartSession(context, newSource);
                    } else {
                        TrafficSource oldSource = session.source;
                        // Reached only for a live, unexpired session that cannot be updated in
                        // place, so a new session is started only when the source differs.
                        if(sessionChecker.sourceChanged(oldSource, newSource)) {
                            Logger2.log("Core_AnalyticsHelper updateSessionIfRequired() : Source changed. will create a new session");
                            batchAndStartSession(context, newSource);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates user session information if required.
     */
    private void updateUserSession(Activity activity) {
        try {
            Logger2.log("Core_AnalyticsHelper updateUserSessionIfRequired() : ");
            Context appContext = activity.getApplicationContext();
            TrafficSourceParser parser = new TrafficSourceParser();
            // fromActivity returns null when the activity has no intent, and that null becomes the
            // source passed to the update rule.
            TrafficSource newTrafficSource = parser.fromActivity(activity, SdkConfigHolder.INSTANCE.getConfig().getSourceParams());
            Logger2.log("Core_AnalyticsHelper updateUserSessionIfRequired() : Computed Source " + newTrafficSource);
            updateSessionIfRequired(appContext, newTrafficSource);
        } catch (Exception e) {
            // Any failure during parsing or the update is logged and swallowed, so an activity
            // start never throws from here.
            Logger2.logError("Core_AnalyticsHelper onAppOpen() : Exception: ", e);
        }
    }

    /**
     * Clears both memory and storage; the next update then takes the null-session path and starts
     * a new session.
     */
    public void clearSession() {
        session = null;
        DeviceBuilder.INSTANCE.repository(context, com.moengage.core.SdkConfig.getConfig()).clearSession();
    }

    public Session getSession() {
        return session;
    }

    /**
     * Example sequence: first start runs the update and sets the flag; a second start before app
     * close is ignored; after onAppClose resets the flag, the next start runs the update again.
     */
    public void onActivityStart(Activity activity) {
        Logger2.log("Core_AnalyticsHelper onActivityStart() : Will try to process traffic information.");
        if (session != null) {
            Logger2.log("Core_AnalyticsHelper onActivityStart() : Existing Session " + session.toString());
        }
        if (!DeviceBuilder.INSTANCE.repository(activity.getApplicationContext(), com.moengage.core.SdkConfig.getConfig()).getSdkStatus().isEnabled()) {
            Logger2.log("Core_AnalyticsHelper onActivityStart() : SDK Disabled.");
            return;
        }
        if (appOpenProcessed) {
            Logger2.log("Core_AnalyticsHelper onActivityStart() : App Open already processed. Ignoring");
            return;
        }

        updateUserSession(activity);
        // Set even when updateUserSession caught an exception, so a failed attempt is not retried
        // until app close.
        appOpenProcessed = true;
    }

    public void onAppClose(Context context) {
        Logger2.log("Core_AnalyticsHelper onAppClose() : ");

        if (!DeviceBuilder.INSTANCE.repository(context, com.moengage.core.SdkConfig.getConfig()).getSdkStatus().isEnabled()) {
            Logger2.log("Core_AnalyticsHelper onAppClose() : SDK disabled");
            return;
        }
        // Resetting the flag lets the next activity start parse the launching intent again.
        appOpenProcessed = false;
        /* Update the last interaction time to current. */
        setLastInteractionTime(utils.StringUtils.currentTime());
        persistSession(context, session);
    }

    /**
     * The whole body is guarded, so a null event or a repository failure is logged rather than
     * thrown.
     */
    public void onEventTracked(Event event, Context context) {
        try {
            Logger2.log("Core_AnalyticsHelper onEventTracked() : Will update last interaction time if required. Event: " + event.name);
            if (!DeviceBuilder.INSTANCE.repository(context, com.moengage.core.SdkConfig.getConfig()).getSdkStatus().isEnabled()) {
                Logger2.log("Core_AnalyticsHelper onEventTracked() : SDK disabled");
                return;
            }

            // Non-interactive events never touch the session.
            if (!event.interactive) {
                Logger2.log("Core_AnalyticsHelper onEventTracked() : No operation required. Tracked event is non-interactive");
                return;
            }
            /*
             * User attributes are tracked through this call. For this case session update is not required.
             */
            if ("EVENT_ACTION_USER_ATTRIBUTE".equals(event.eventName)) {
                Logger2.log("Core_AnalyticsHelper updateSession() : Need not update session info since user attribute is tracked.");
                return;
            }
            /*
             * The session is normally handled when the app open is processed. Otherwise
             *  1. create a new session if the app open is not processed yet and the previous session has expired.
             *  2. update last interaction time only if the app is not in foreground.
             */
            if (!appOpenProcessed && sessionChecker.hasExpired(session != null ? (session.lastInteractionTime) : 0, SdkConfigHolder.INSTANCE.getConfig().getSessionTimeout(), utils.StringUtils.currentTime())) {
                // Here no app open has been processed yet and the stored interaction time (0 when
                // there is no session) counts as expired, so a session with a null source is
                // started.
                Logger2.log("Core_AnalyticsHelper onEventTracked() : Source not processed yet. Will create new session");
                batchAndStartSession(context, null);
                return;
            }
            // While the app is in the foreground, activity start and app close manage the session,
            // so nothing is changed here.
            if (MoEngage.isAppForeground()) {
                Logger2.log("Core_AnalyticsHelper updateSession() : App is in foreground no action required.");
                return;
            }

            // A background event with no session starts one, again with a null source because no
            // intent is available.
            if (session == null) {
                Logger2.log("Core_AnalyticsHelper onEventTracked() : No previous session. Will create a new session");
                batchAndStartSession(context, null);
                return;
            }

            if (sessionChecker.hasExpired(session.lastInteractionTime, SdkConfigHolder.INSTANCE.getConfig().getSessionTimeout(), utils.StringUtils.currentTime())) {
                Logger2.log("Core_AnalyticsHelper onEventTracked() : Session has expired.");
                batchAndStartSession(context, null);
                return;
            } else {
                // Extends only the in-memory session; it is stored on the next onAppClose.
                setLastInteractionTime(utils.StringUtils.currentTime());
            }
        } catch (Exception e) {
            Logger2.logError("Core_AnalyticsHelper onEventTracked() : Exception: ", e);
        }
    }

    /**
     * Unlike batchAndStartSession, this skips batching and the lock, and starts the new session
     * with a null source.
     */
    public void forceNewSession(Context context) {
        startNewSession(context, null);
    }

    /**
     * Runs the same update rule as app open with the caller's source, regardless of the
     * appOpenProcessed flag.
     */
    public void onNotificationClicked(Context context, TrafficSource source) {
        try {
            Logger2.log("Core_AnalyticsHelper onNotificationClicked() : Source " + source);

            if (!DeviceBuilder.INSTANCE.repository(context, com.moengage.core.SdkConfig.getConfig()).getSdkStatus().isEnabled()) {
                Logger2.log("Core_AnalyticsHelper onNotificationClicked() : SDK disabled");
                return;
            }
            updateSessionIfRequired(context, source);
        } catch (Exception e) {
            Logger2.logError("Core_AnalyticsHelper onNotificationClicked() : ", e);
        }
    }

    /**
     * Does nothing when there is no session; the time is not persisted here.
     */
    void setLastInteractionTime(long time) {
        if (session != null) session.lastInteractionTime = time;
    }
}
