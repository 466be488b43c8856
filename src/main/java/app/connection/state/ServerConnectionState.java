package app.connection.state;

/**
 * The gateway's availability as the requests find it. getDelay() is called when the server gave no
 * response (502): the server counts as down for a delay that doubles with each failure in a row
 * (one minute up to one hour). markPartiallyDown() does the same for the previous state (510, the
 * server refused part of the calls). reset() after a successful call brings both back up. A state
 * whose reconnect time has passed is up again.
 */
public class ServerConnectionState implements ConnectionStateSource {
    static final long FIRST_DELAY_MS = 60_000L;
    static final long MAX_DELAY_MS = 60 * 60_000L;

    private final ConnectionState state = new ConnectionState();
    private final ConnectionState previousState = new ConnectionState();

    @Override
    public synchronized ConnectionState getState() {
        return refresh(state);
    }

    @Override
    public synchronized ConnectionState getPreviousState() {
        return refresh(previousState);
    }

    @Override
    public synchronized void reset() {
        clear(state);
        clear(previousState);
    }

    @Override
    public synchronized long getDelay() {
        return markDown(state);
    }

    @Override
    public synchronized long getReconnectTime() {
        return refresh(state).getReconnectTime();
    }

    @Override
    public synchronized void markPartiallyDown() {
        markDown(previousState);
    }

    private static long markDown(ConnectionState s) {
        long delay = s.getDelay() == 0 ? FIRST_DELAY_MS : Math.min(s.getDelay() * 2, MAX_DELAY_MS);
        s.setDelay(delay);
        s.setReconnectTime(System.currentTimeMillis() + delay);
        s.setDown(true);
        return delay;
    }

    private static ConnectionState refresh(ConnectionState s) {
        // The delay is kept, so the next failure after the wait backs off further.
        if (s.isDown() && s.getReconnectTime() <= System.currentTimeMillis()) {
            s.setDown(false);
        }
        return s;
    }

    private static void clear(ConnectionState s) {
        s.setDown(false);
        s.setDelay(0);
        s.setReconnectTime(0);
    }
}
