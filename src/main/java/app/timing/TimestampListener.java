/*
 * Callback type with one method that receives a long timestamp.
 */
package app.timing;

public interface TimestampListener {
    void onTimestamp(long nowAsTimestamp);
}
