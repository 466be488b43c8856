// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the rules that decide whether
// a session may be updated, has expired, or must end because the traffic source changed.
package sessioncheck;

import config.SdkConfigHolder;
import model.Session;
import model.TrafficSource;

public class SessionChecker {

    /**
     * A session that was started without a source (by an event tracked before the app open was
     * processed) takes the source of the app open, as long as it has not expired.
     */
    public boolean canUpdateSession(Session session, long now) {
        return session.source == null && !hasExpired(session.lastInteractionTime,
                SdkConfigHolder.INSTANCE.getConfig().getSessionTimeout(), now);
    }

    public boolean hasExpired(long lastInteractionTime, long timeout, long now) {
        return lastInteractionTime + timeout < now;
    }

    /** Only a launch that brings a source of its own changes it. */
    public boolean sourceChanged(TrafficSource oldSource, TrafficSource newSource) {
        return !TrafficSource.isEmpty(newSource) && !newSource.equals(oldSource);
    }
}
