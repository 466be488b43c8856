/*
 * Keeps the current Session and stores it as JSON text under the "Session" key of a KeyValueStore.
 * It moves the session through start, suspend, restart and end as the app opens and closes:
 * refreshSession runs on open and suspendSession on close. Start and end are sent as local
 * broadcasts. The timeout sets how far ahead a suspend puts the close time and how long a stored
 * session may stay suspended before it is replaced.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenleren.sdk.services.session.SessionEventsReceiver;

import java.util.UUID;

import app.log.D360Logger;
import app.log.TimeUtil;
import storage.KeyValueStore;

public class SessionController {

    private Context context;
    private Session session;
    private KeyValueStore storage;
    private int sessionTimeout;

    public SessionController(KeyValueStore storage, Context ctx) {
        this.storage = storage;
        this.context = ctx;
        // Default timeout of 30 minutes, 1800000 ms.
        this.sessionTimeout = 30 * 60 * 1000;
    }

    private void createSession() {
        Long start = TimeUtil.currentTimeMillis();
        String id = UUID.randomUUID().toString();
        this.session = new Session(id, start);
        this.storage.put("Session", this.session.toString());
        // Broadcast only after the session is assigned, because broadcastEvent reads this.session.
        broadcastEvent("d360_session_start");
        D360Logger.debug("[SessionController#create()] Session \"" + this.session.getSessionId() + "\" created at " + TimeUtil.formatTime(start));
    }

    private void endSession() {
        // Sent before removal so receivers still get the ending session; refreshSession follows
        // this with createSession.
        broadcastEvent("d360_session_end");
        this.storage.remove("Session");
        D360Logger.debug("[SessionController#end()] Session \"" + this.session.getSessionId() + "\" ended because CloseTime was " + TimeUtil.formatTime(this.session.getCloseTime()));
    }

    private void restartSession() {
        // A close time of 0 makes isClosedAt false until the next suspend; suspendTime is left as
        // is.
        this.session.setCloseTime(0);
        this.storage.put("Session", this.session.toString());
        Long now = TimeUtil.currentTimeMillis();
        D360Logger.debug("[SessionController#restart()] Session \"" + this.session.getSessionId() + "\" restarted at " + TimeUtil.formatTime(now));
    }

    private void broadcastEvent(String eventName) {
        Intent intent = new Intent("com.zenleren.SESSION_EVENTS");
        intent.putExtra("EventName", eventName);
        // The SessionId extra carries the full JSON of the session, not only its id.
        intent.putExtra("SessionId", this.session.toString());
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    public Session getSession() {
        if (this.session == null) {
            String json = this.storage.get("Session");
            if (json != null) {
                this.session = Session.fromJson(json);
            }
        }

        return this.session;
    }

    public SessionController registerReceiver(SessionEventsReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, filter);
        return this;
    }

    /**
     * Takes seconds: 45 becomes 45000 ms. Null or negative input restores the 30-minute default.
     */
    public void setTimeout(Integer timeout) {
        if (timeout != null && timeout >= 0) {
            this.sessionTimeout = timeout * 1000;
        } else {
            this.sessionTimeout = 30 * 60 * 1000;
            String msg = "SessionBackgroundTimeout's value \"" + timeout + "\" is invalid. It should be an integer >= 0. Default value is applied.";
            D360Logger.warn("[SessionController#setTimeout()] " + msg);
        }
    }

    public void refreshSession() {
        Long now = TimeUtil.currentTimeMillis();
        // Example with the default timeout: suspended at 10:00, reopened at 10:20 finds close
        // 10:30 not reached and restarts; reopened at 10:40 reloads from storage, is past the
        // timeout, and ends then recreates.
        if (this.session == null || this.session.isClosedAt(now)) {
            String json = this.storage.get("Session");
            // The first parse only checks that the stored text yields a session; the second parse
            // is kept.
            if (json != null && Session.fromJson(json) != null) {
                this.session = Session.fromJson(json);
                if (this.session.isTimedOut(now, this.sessionTimeout)) {
                    this.endSession();
                    this.createSession();
                } else {
                    this.restartSession();
                }
            } else {
                this.createSession();
            }
        } else if (this.session.isSuspended()) {
            this.restartSession();
        }
    }

    /**
     * Needs a session in memory, set by refreshSession or getSession beforehand.
     */
    public void suspendSession() {
        Long now = TimeUtil.currentTimeMillis();
        this.session.setSuspendTime(now);
        // Close time is now plus the timeout, e.g. now 1000000 with the default gives 2800000.
        this.session.setCloseTime(now + this.sessionTimeout);
        this.storage.put("Session", this.session.toString());
        D360Logger.debug("[SessionController#suspend()] Session \"" + this.session.getSessionId() + "\" suspended at " + TimeUtil.formatTime(now));
    }
}
