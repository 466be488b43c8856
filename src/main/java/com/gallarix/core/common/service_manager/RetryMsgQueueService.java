package com.gallarix.core.common.service_manager;

/**
 * Runs the RETRY_MSG_QUEUE_JOB job in a service.
 */
public class RetryMsgQueueService extends BaseService {
    public RetryMsgQueueService() {
        super("RETRY_MSG_QUEUE_JOB");
    }
}
