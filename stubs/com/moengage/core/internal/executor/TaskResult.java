// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the outcome of one of its background tasks.
package com.moengage.core.internal.executor;

public class TaskResult {
    private boolean success;
    private Object data;

    public TaskResult() {
    }

    public TaskResult(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    /** Marks the task as succeeded or failed. */
    public void a(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
