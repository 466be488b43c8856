/*
 * Abstract base for Task implementations. It stores the Context and creates a fresh TaskResult for
 * each task, calling a(false) on it before any subclass code runs.
 */
package app.task;

import android.content.Context;

import com.moengage.core.internal.executor.TaskResult;

public abstract class BaseTask implements Task {
    protected Context context;
    protected TaskResult result;

    public BaseTask(Context context) {
        this.context = context;
        TaskResult taskResult = new TaskResult();
        this.result = taskResult;
        taskResult.a(false);
    }
}
