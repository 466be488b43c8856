package com.gallarix.core.common.service_manager;

/**
 * Runs the DATA_CLEAR_JOB job in a service.
 */
public class ClearDataService extends BaseService {
    public ClearDataService() {
        super("DATA_CLEAR_JOB");
    }
}
