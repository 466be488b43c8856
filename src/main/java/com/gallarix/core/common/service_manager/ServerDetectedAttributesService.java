package com.gallarix.core.common.service_manager;

/**
 * Runs the SERVER_DETECTED_ATTRIBUTES_JOB job in a service.
 */
public class ServerDetectedAttributesService extends BaseService {
    public ServerDetectedAttributesService() {
        super("SERVER_DETECTED_ATTRIBUTES_JOB");
    }
}
