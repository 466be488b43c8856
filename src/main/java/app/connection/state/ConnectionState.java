/*
 * Mutable holder for a connection's down flag, reconnect time and delay, with no validation.
 * Fields default to false and 0, and toString prints all three, for example "[ isDown=false,
 * reconnectTime=0, delay=0]".
 */
package app.connection.state;

public class ConnectionState {
    private long reconnectTime;
    private long delay;
    private boolean down;

    public long getDelay() {
        return this.delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDown(boolean isDown) {
        this.down = isDown;
    }

    public long getReconnectTime() {
        return reconnectTime;
    }

    public void setReconnectTime(long reconnectTime) {
        this.reconnectTime = reconnectTime;
    }

    public boolean isDown() {
        return this.down;
    }

    @Override
    public String toString() {
        return "[ isDown=" + down + ", reconnectTime=" + reconnectTime + ", delay=" +delay +"]";
    }
}
