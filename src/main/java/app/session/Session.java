/*
 * Holds one session's id with its start, suspend and close times. It also provides the checks that
 * tell whether the session is suspended, closed or timed out. Sessions round-trip to and from JSON
 * under fixed keys, which is how they are stored.
 */
package app.session;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

    private final String sessionId;
    private long startTime;
    private long suspendTime;
    private long closeTime;

    /**
     * suspendTime starts equal to startTime, so a new session with a positive start already counts
     * as suspended in isSuspended.
     */
    public Session(String id, Long startTime) {
        this.startTime = startTime;
        this.suspendTime = startTime;
        this.sessionId = id;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSuspendTime() {
        return suspendTime;
    }

    /**
     * Returns null when the text is not valid JSON or lacks the id or start key. SessionCloseTime
     * is read only when SessionSuspendTime is present; otherwise close stays 0 and suspend equals
     * start.
     */
    public static Session fromJson(String jsonString) {
        Session session = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            if (json.has("SessionId") && json.has("SessionStartTime")) {
                String sessionId = json.getString("SessionId");
                long start = json.getLong("SessionStartTime");
                session = new Session(sessionId, start);
                if (json.has("SessionSuspendTime")) {
                    session.setSuspendTime(json.getLong("SessionSuspendTime"));
                    if (json.has("SessionCloseTime")) {
                        session.setCloseTime(json.getLong("SessionCloseTime"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return session;
    }

    public boolean isSuspended() {
        return suspendTime > 0;
    }

    public boolean isClosedAt(Long now) {
        // A close time of 0 means none is set. Example: close 1000 and now 1000 counts as closed.
        return closeTime != 0 && closeTime <= now;
    }

    public boolean isTimedOut(Long now, int timeout) {
        // Example: suspend 1000 and timeout 500 means timed out from now 1500 onward.
        return now >= suspendTime + timeout;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setSuspendTime(long suspend) {
        this.suspendTime = suspend;
    }

    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("SessionId", this.sessionId);
        json.put("SessionStartTime", this.startTime);
        json.put("SessionSuspendTime", this.suspendTime);
        json.put("SessionCloseTime", this.closeTime);
        return json;
    }

    @Override
    public String toString() {
        // Falls back to the default Object text if building the JSON fails.
        String str = super.toString();
        try {
            str = toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
}
