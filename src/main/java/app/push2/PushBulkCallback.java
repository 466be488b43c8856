/*
 * Two-method listener told when a bulk operation starts and when it finishes.
 */
package app.push2;

public interface PushBulkCallback {
    void onStart();
    void onFinish();
}
