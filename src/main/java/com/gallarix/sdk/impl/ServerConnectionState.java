package com.gallarix.sdk.impl;

import java.util.concurrent.TimeUnit;

import app.connection.state.ConnectionState;
import app.connection.state.ConnectionStateSource;
import app.logging2.SbmLogger;

/**
 * Whether the gateway is down, and until when calls wait. getState() is the full outage (no
 * response, 502), getPreviousState() the partial one (510). Each outage in a row doubles the
 * wait, from one minute up to one hour; a successful call (reset) ends both.
 */
public class ServerConnectionState implements ConnectionStateSource {

    static final long FIRST_DELAY_MS = TimeUnit.MINUTES.toMillis(1);
    static final long MAX_DELAY_MS = TimeUnit.HOURS.toMillis(1);

    private final ConnectionState down = new ConnectionState();
    private final ConnectionState partiallyDown = new ConnectionState();

    public ServerConnectionState() {
    }

    @Override
    public synchronized ConnectionState getState() {
        expire(down);
        return down;
    }

    @Override
    public synchronized ConnectionState getPreviousState() {
        expire(partiallyDown);
        return partiallyDown;
    }

    @Override
    public synchronized void reset() {
        clear(down);
        clear(partiallyDown);
    }

    /**
     * The server did not answer: marks it down for the next wait and returns that wait.
     */
    @Override
    public synchronized long getDelay() {
        long delay = markDown(down);
        SbmLogger.logWarning("server is down, next try in " + TimeUnit.MILLISECONDS.toSeconds(delay) + " seconds");
        return delay;
    }

    /**
     * The server answered that it is partially down.
     */
    @Override
    public synchronized void markPartiallyDown() {
        long delay = markDown(partiallyDown);
        SbmLogger.logWarning("server is partially down, next try in " + TimeUnit.MILLISECONDS.toSeconds(delay) + " seconds");
    }

    @Override
    public synchronized long getReconnectTime() {
        return getState().getReconnectTime();
    }

    private static long markDown(ConnectionState state) {
        // A wait that ran out keeps its length, so the next outage in a row waits twice as long.
        long delay = state.getDelay() <= 0 ? FIRST_DELAY_MS : Math.min(state.getDelay() * 2, MAX_DELAY_MS);
        state.setDown(true);
        state.setDelay(delay);
        state.setReconnectTime(System.currentTimeMillis() + delay);
        return delay;
    }

    private static void expire(ConnectionState state) {
        if (state.isDown() && System.currentTimeMillis() >= state.getReconnectTime()) {
            state.setDown(false);
        }
    }

    private static void clear(ConnectionState state) {
        state.setDown(false);
        state.setDelay(0);
        state.setReconnectTime(0);
    }
}
