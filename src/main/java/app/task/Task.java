/*
 * Contract for TaskManager work. execute does the work, and the tag together with isUnique
 * controls duplicate rejection.
 */
package app.task;

import com.moengage.core.internal.executor.TaskResult;

public interface Task {
    TaskResult execute();

    String getTaskTag();

    boolean isUnique();
}
