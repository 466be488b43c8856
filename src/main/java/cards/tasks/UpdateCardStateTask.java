package cards.tasks;

import android.content.Context;

import app.cards.CardRepositoryHolder;
import app.task.BaseTask;

import model.Card;

import com.moengage.core.internal.executor.TaskResult;

import logging.Logger2;

/**
 * Unlike the other card tasks, this one reports isUnique() false.
 */
public final class UpdateCardStateTask extends BaseTask {
    private final Card card;
    private final String taskTag;

    public UpdateCardStateTask(Context context, Card card) {
        super(context);
        this.card = card;
        this.taskTag = "Cards_2.1.00_UpdateStateTask";
    }

    @Override
    public TaskResult execute() {
        try {
            Logger2.info(this.taskTag + " execute() : Executing task");
            // The campaign state, clicked flag and first-received value are read from the card's campaign
            // state when the task runs, not when it is built. A null card or state throws and is
            // only logged.
            CardRepositoryHolder.INSTANCE.getCardRepository(this.context).updateCampaignState(this.card.getCardId(), this.card.getCampaignState(), this.card.getCampaignState().isClicked(), this.card.getCampaignState().getFirstReceived());
            Logger2.info(this.taskTag + " execute() : Completed execution");
        } catch (Exception e) {
            Logger2.error(this.taskTag + " execute() : ", e);
        }
        TaskResult taskResult = this.result;
        return taskResult;
    }

    @Override
    public boolean isUnique() {
        return false;
    }

    @Override
    public String getTaskTag() {
        return "UPDATE_CAMPAIGN_STATE_TASK";
    }
}
