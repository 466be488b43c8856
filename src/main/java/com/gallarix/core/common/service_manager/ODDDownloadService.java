package com.gallarix.core.common.service_manager;

/**
 * Runs the ODD_DOWNLOAD_JOB job in a service.
 */
public class ODDDownloadService extends BaseService {
    public ODDDownloadService() {
        super("ODD_DOWNLOAD_JOB");
    }
}
