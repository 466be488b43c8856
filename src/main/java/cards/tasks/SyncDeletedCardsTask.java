/*
 * Flushes deleted cards through the card repository as a unique task; a failure is only logged and
 * execute returns the task's result object.
 */
package cards.tasks;

import android.content.Context;

import app.cards.CardRepositoryHolder;
import app.task.BaseTask;

import com.moengage.core.internal.executor.TaskResult;

import logging.Logger2;

public final class SyncDeletedCardsTask extends BaseTask {
    private final String taskTag;

    public SyncDeletedCardsTask(Context context) {
        super(context);
        this.taskTag = "Cards_2.1.00_SyncDeletedCards";
    }

    @Override
    public TaskResult execute() {
        try {
            Logger2.info(this.taskTag + " execute() : Executing task");
            // The same flush is also the first step of LogoutTask.
            CardRepositoryHolder.INSTANCE.getCardRepository(this.context).flushDeletedCards();
            Logger2.info(this.taskTag + " execute() : Completed execution");
        } catch (Exception e) {
            Logger2.error(this.taskTag + " execute() : ", e);
        }
        TaskResult taskResult = this.result;
        return taskResult;
    }

    @Override
    public boolean isUnique() {
        return true;
    }

    @Override
    public String getTaskTag() {
        return "SYNC_DELETED_CARDS_TASK";
    }
}
