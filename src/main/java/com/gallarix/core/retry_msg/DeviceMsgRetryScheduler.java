/*
 * Retry scheduler for the device message queue, named after its own class and gated on the store's
 * pending count rather than its total count.
 */
package com.gallarix.core.retry_msg;

import com.gallarix.core.common.jobs.IJobEnqueue;

import app.policy.RetryStore;

public class DeviceMsgRetryScheduler extends RetryJobScheduler {

    private final RetryStore retryMsgDao;

    public DeviceMsgRetryScheduler(RetryStore retryMsgDao, IJobEnqueue jobEnqueue) {
        super(DeviceMsgRetryScheduler.class.getSimpleName(), jobEnqueue);
        this.retryMsgDao = retryMsgDao;
    }

    @Override
    public int getPendingMessageCount() {
        return retryMsgDao.countPending();
    }

    @Override
    public String getJobTag() {
        return "DEVICE_MSG_QUEUE_JOB";
    }
}
