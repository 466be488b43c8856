/*
 * Runs a card sync of the given SyncType through the card repository; an exception is logged
 * rather than thrown, so the same result object is returned either way.
 */
package cards.tasks;

import android.content.Context;

import app.cards.CardRepositoryHolder;
import app.task.BaseTask;

import model.SyncType;

import com.moengage.core.internal.executor.TaskResult;

import logging.Logger2;

public final class SyncCardsTask extends BaseTask {
    /**
     * Passed unchanged to syncCards; the task itself does not branch on it.
     */
    private final SyncType syncType;
    private final String taskTag;

    public SyncCardsTask(Context context, SyncType syncType) {
        super(context);
        this.syncType = syncType;
        this.taskTag = "Cards_2.1.00_SyncCardsTask";
    }

    @Override
    public TaskResult execute() {
        try {
            Logger2.info(this.taskTag + " execute() : Will sync cards if required.");
            CardRepositoryHolder.INSTANCE.getCardRepository(this.context).syncCards(this.syncType);
            Logger2.info(this.taskTag + " execute() : Card sync complete.");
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
        return "SYNC_CARDS_TASK";
    }
}
