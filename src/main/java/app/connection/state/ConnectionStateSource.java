/*
 * Exposes the current and previous ConnectionState, a delay and reconnect time, and reset and
 * partial-down operations.
 */
package app.connection.state;

public interface ConnectionStateSource {

    public ConnectionState getState();

    public ConnectionState getPreviousState();

    public void reset();

    public long getDelay();

    public long getReconnectTime();

    public void markPartiallyDown();
}
