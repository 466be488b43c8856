package com.gallarix.core.common.service_manager;

/**
 * Runs the UPLOAD_SAMPLES_JOB job in a service.
 */
public class UploadSamplesService extends BaseService {
    public UploadSamplesService() {
        super("UPLOAD_SAMPLES_JOB");
    }
}
