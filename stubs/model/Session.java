// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): a user session.
package model;

public class Session {
    public final String sessionId;
    public final String startTime;
    public TrafficSource source;
    public long lastInteractionTime;

    public Session(String sessionId, String startTime, TrafficSource source, long lastInteractionTime) {
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.source = source;
        this.lastInteractionTime = lastInteractionTime;
    }

    @Override
    public String toString() {
        return "Session{id=" + sessionId + ", startTime=" + startTime + ", source=" + source
                + ", lastInteractionTime=" + lastInteractionTime + "}";
    }
}
