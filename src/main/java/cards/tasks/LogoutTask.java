/*
 * Clears card data on logout: pending deletions and stats are flushed first, then the card store
 * is reset and the id sets held by MoECardHelper are emptied. An exception stops the remaining
 * steps and is only logged; the task still returns its result object.
 */
package cards.tasks;

import android.content.Context;

import app.cards.CardRepositoryHolder;
import app.cards2.MoECardHelper;
import app.task.BaseTask;
import cards.CardRepository;

import com.moengage.core.internal.executor.TaskResult;

import logging.Logger2;

public final class LogoutTask extends BaseTask {
    private final String taskTag;

    public LogoutTask(Context context) {
        super(context);
        this.taskTag = "Cards_2.1.00_LogoutTask";
    }

    @Override
    public TaskResult execute() {
        try {
            Logger2.info(this.taskTag + " execute() : Will sync and clear data");
            CardRepository cardRepository = CardRepositoryHolder.INSTANCE.getCardRepository(this.context);
            // Flushing comes before resetStore so pending deletions and stats are sent before
            // stored data is cleared.
            cardRepository.flushDeletedCards();
            cardRepository.flushPendingStats();
            CardRepositoryHolder.INSTANCE.getCardRepository(this.context).resetStore();
            MoECardHelper anInstance = MoECardHelper.Holder.getInstance();
            anInstance.getDeletedCardIds().clear();
            anInstance.clearCardIds();
            anInstance.getSessionCardIds().clear();
            Logger2.info(this.taskTag + " execute() : Logout Complete.");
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
        return "CARD_LOGOUT_TASK";
    }
}
