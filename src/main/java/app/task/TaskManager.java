/*
 * Process-wide gate in front of TaskExecutor that refuses duplicate unique tasks. execute and
 * submit record an accepted task's tag in a set, then hand the task to the cached or single-thread
 * pool. The task's runnable calls removeTaskFromList when it finishes. All three methods are
 * synchronized on the manager, so checks and updates of the set never interleave. InstanceHolder
 * creates the single instance lazily.
 */
package app.task;

import logging.SdkLogger;

import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TaskManager {
    /**
     * Entry point for callers. The static getInstance returns the field as it stands, and can
     * return null before the holder has run.
     */
    public static final InstanceHolder holder = new InstanceHolder((DefaultConstructorMarker) null);
    private static TaskManager instance;
    private final TaskExecutor executor;
    private final String tag = "Core_TaskManager";
    /**
     * A HashSet keeps one entry per tag. If two tasks with the same tag are running (possible when
     * the first is non-unique), the first to finish removes the tag. A unique task with that tag
     * can then be accepted while the other is still running.
     */
    private final Set<String> taskTags = new HashSet();

    private TaskManager() {
        this.executor = new TaskExecutor();
    }

    public TaskManager(DefaultConstructorMarker marker) {
        this();
    }

    public static final TaskManager getInstance() {
        return instance;
    }

    public static final void setInstance(TaskManager manager) {
        instance = manager;
    }

    /**
     * Non-unique tasks always pass. A unique task passes only when its tag is absent; for example,
     * a unique "sync" is refused while "sync" is in the set.
     */
    private final boolean canRun(Task task) {
        return !task.isUnique() || !this.taskTags.contains(task.getTaskTag());
    }

    public static final TaskManager getManager() {
        return holder.getInstance();
    }

    /**
     * Unlike execute and submit, this neither checks nor records tags and is not synchronized.
     */
    public final void executeWork(Work work) {
        Intrinsics.checkNotNullParameter(work, "work");
        try {
            this.executor.runWork(work);
        } catch (Exception e) {
            SdkLogger.error(this.tag + " execute() : ", e);
        }
    }

    /**
     * Accepted tasks go to the cached pool and may run alongside any other task. true means the
     * task was handed to the executor, and false means it was refused or an exception was logged.
     */
    public final synchronized boolean execute(Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        try {
            SdkLogger.debug(this.tag + " execute() : Try to start task " + task.getTaskTag());
            if (canRun(task)) {
                SdkLogger.debug(this.tag + " execute() : " + task.getTaskTag() + " added a task.");
                Set<String> set = this.taskTags;
                String taskTag = task.getTaskTag();
                Intrinsics.checkNotNullExpressionValue(taskTag, "task.taskTag");
                // The tag is added before the task is handed over. This way the runnable's removal
                // in its finally block always follows the add.
                set.add(taskTag);
                this.executor.executeTask(task);
                return true;
            }
            SdkLogger.debug(this.tag + " execute() : Cannot start task. Task is already in progress or queued. " + task.getTaskTag());
            return false;
        } catch (Exception e) {
            SdkLogger.error(this.tag + " execute() : ", e);
            return false;
        }
    }

    public final synchronized void removeTaskFromList(String taskTag) {
        Intrinsics.checkNotNullParameter(taskTag, "tag");
        SdkLogger.debug(this.tag + " removeTaskFromList() : Removing tag from list: " + taskTag);
        this.taskTags.remove(taskTag);
    }

    /**
     * Accepted tasks queue on the single-thread pool. The tag stays in the set while the task
     * waits, so a second unique submit with that tag is refused until the queued one has finished.
     */
    public final synchronized boolean submit(Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        try {
            SdkLogger.debug(this.tag + " submit() Trying to add " + task.getTaskTag() + " to the queue");
            if (canRun(task)) {
                SdkLogger.debug(this.tag + " submit() : " + task.getTaskTag() + " added to queue");
                Set<String> set = this.taskTags;
                String taskTag = task.getTaskTag();
                Intrinsics.checkNotNullExpressionValue(taskTag, "task.taskTag");
                set.add(taskTag);
                this.executor.submitTask(task);
                return true;
            }
            SdkLogger.debug(this.tag + " submit() Task is already queued. Cannot add it to queue. Task : " + task.getTaskTag());
            return false;
        } catch (Exception e) {
            SdkLogger.error(this.tag + " submit() : ", e);
            return false;
        }
    }

    public static final class InstanceHolder {
        private InstanceHolder() {
        }

        public InstanceHolder(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked creation: the first read has no lock, and the second read happens under
         * the class lock. Callers racing here therefore create at most one manager. setInstance
         * runs inside the lock even when another thread created the manager first, which stores
         * the same object again.
         */
        public final TaskManager getInstance() {
            TaskManager current = TaskManager.getInstance();
            if (current == null) {
                synchronized (TaskManager.class) {
                    current = TaskManager.getInstance();
                    if (current == null) {
                        current = new TaskManager((DefaultConstructorMarker) null);
                    }
                    TaskManager.setInstance(current);
                }
            }
            return current;
        }
    }
}
