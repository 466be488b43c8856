/*
 * Runnable that TaskExecutor places on its single-thread pool for a submitted Task. It runs the
 * task and then removes the task's tag from TaskManager, so that a unique task with the same tag
 * can be accepted again.
 */
package app.task;

import kotlin.jvm.internal.Intrinsics;

final class SingleTaskRunnable implements Runnable {
    final Task task;

    @Override
    public final void run() {
        // The tag is released after execute returns or throws.
        try {
            this.task.execute();
        } finally {
            // holder.getInstance creates the manager if none exists yet. Tag removal therefore
            // never runs against a null manager.
            TaskManager manager = TaskManager.holder.getInstance();
            String taskTag = this.task.getTaskTag();
            Intrinsics.checkNotNullExpressionValue(taskTag, "task.taskTag");
            manager.removeTaskFromList(taskTag);
        }
    }

    SingleTaskRunnable(Task task) {
        this.task = task;
    }
}
