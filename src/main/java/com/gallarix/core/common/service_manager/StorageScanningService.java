package com.gallarix.core.common.service_manager;

/**
 * Runs the STORAGE_SCANNING_JOB job in a service.
 */
public class StorageScanningService extends BaseService {
    public StorageScanningService() {
        super("STORAGE_SCANNING_JOB");
    }
}
