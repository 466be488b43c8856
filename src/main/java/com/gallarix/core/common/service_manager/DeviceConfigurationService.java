package com.gallarix.core.common.service_manager;

/**
 * Runs the DEVICE_CONFIGURATION_JOB job in a service.
 */
public class DeviceConfigurationService extends BaseService {
    public DeviceConfigurationService() {
        super("DEVICE_CONFIGURATION_JOB");
    }
}
