/*
 * Flushes pending card stats only once the user-activity sync interval has passed since the last
 * stat sync, as judged by CardEvaluator. The same result object is returned whether the flush ran,
 * was skipped or threw.
 */
package cards.tasks;

import android.content.Context;

import app.cards.CardRepositoryHolder;
import app.task.BaseTask;

import cards.CardEvaluator;
import cards.CardRepository;

import com.moengage.core.internal.executor.TaskResult;

import logging.Logger2;

import utils.StringUtils;

public final class SyncStatsTask extends BaseTask {
    private final String taskTag;

    public SyncStatsTask(Context context) {
        super(context);
        this.taskTag = "Cards_2.1.00_SyncStats";
    }

    @Override
    public TaskResult execute() {
        try {
            // Fetched before the check because both the last sync time and the interval come from
            // the repository.
            CardRepository cardRepository = CardRepositoryHolder.INSTANCE.getCardRepository(this.context);
            Logger2.info(this.taskTag + " execute() : Executing Task");
            // The flush is skipped until the stats interval has passed since the last stat sync,
            // measured in seconds against the current time. This early return skips result.a(true).
            if (!new CardEvaluator().isIntervalElapsed(cardRepository.getLastStatSyncTime(), cardRepository.getSyncInterval().getUserActivity(), StringUtils.getCurrentTimeSeconds())) {
                Logger2.info(this.taskTag + " syncCardStats() : Will not sync stats now");
                TaskResult taskResult = this.result;
                return taskResult;
            }
            // An exception here skips a(true) and is only logged.
            cardRepository.flushPendingStats();
            this.result.a(true);
            Logger2.info(this.taskTag + " execute() : Completed Execution");
        } catch (Exception e) {
            Logger2.error(this.taskTag + " execute() : ", e);
        }
        return this.result;
    }

    @Override
    public boolean isUnique() {
        return true;
    }

    @Override
    public String getTaskTag() {
        return "SYNC_STATS_TASK";
    }
}
