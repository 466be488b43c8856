package app.task;

import kotlin.jvm.internal.Intrinsics;

final class CachedTaskRunnable implements Runnable {
    final Task task;

    @Override
    public final void run() {
        // The tag is released only after execute returns; an exception skips the removal.
        this.task.execute();
        TaskManager manager = TaskManager.holder.getInstance();
        String taskTag = this.task.getTaskTag();
        Intrinsics.checkNotNullExpressionValue(taskTag, "task.taskTag");
        manager.removeTaskFromList(taskTag);
    }

    CachedTaskRunnable(Task task) {
        this.task = task;
    }
}
