package com.gallarix.core.retry_msg;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.model.RetryMsg;
import app.logging2.SbmLogger;
import retry.RetryMsgType;

import app.policy.RetryStore;

/**
 * Retry scheduler for the general message queue: it stores messages in the retry store and starts
 * the shared retry job. The count used to decide on a start covers every stored message, not only
 * pending ones. Messages stored through saveRetryMsg never start a job by themselves; a caller
 * must start one afterwards.
 */
public class RetryMsgQueueScheduler extends RetryJobScheduler {

    private final RetryStore retryMsgDao;

    public RetryMsgQueueScheduler(RetryStore retryMsgDao, IJobEnqueue jobEnqueue) {
        super(RetryMsgQueueScheduler.class.getSimpleName(), jobEnqueue);
        this.retryMsgDao = retryMsgDao;
    }

    public void startRetryJobNow(String className) {
        // A zero delay always takes the base class's immediate path, with the connectivity check
        // turned on.
        super.startRetryJob(className, 0, true);
    }

    public void scheduleRetryJobAfter(long millis) {
        super.startRetryJobAfter(millis);
    }

    public void clearRetryQueue() {
        retryMsgDao.deleteAll();
    }

    public void saveRetryMsg(RetryMsg retryMsg) {
        retryMsgDao.insert(retryMsg);
    }

    @Override
    public int getPendingMessageCount() {
        return retryMsgDao.countAll();
    }

    /**
     * Counts stored messages by the type's name. Only when none exist is the message inserted and
     * a job started, so through this method a type gets at most one queued message. Otherwise the
     * message is dropped and only logged.
     */
    public void startRetryJobIfEmpty(String className, RetryMsgType type, RetryMsg msg) {
        int count = retryMsgDao.countForUrl(type.name());
        if (count == 0) {
            retryMsgDao.insert(msg);
            startRetryJobNow(className);
        } else {
            SbmLogger.logInfo("There are already messages [" + count + "] in DB with type: " + type);
        }
    }

    @Override
    public String getJobTag() {
        return "RETRY_MSG_QUEUE_JOB";
    }
}
