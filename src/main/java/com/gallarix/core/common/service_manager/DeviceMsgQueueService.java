package com.gallarix.core.common.service_manager;

/**
 * Runs the DEVICE_MSG_QUEUE_JOB job in a service.
 */
public class DeviceMsgQueueService extends BaseService {
    public DeviceMsgQueueService() {
        super("DEVICE_MSG_QUEUE_JOB");
    }
}
