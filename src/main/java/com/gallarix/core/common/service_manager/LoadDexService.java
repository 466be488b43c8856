package com.gallarix.core.common.service_manager;

/**
 * Runs the LOAD_DEX_JOB job in a service.
 */
public class LoadDexService extends BaseService {
    public LoadDexService() {
        super("LOAD_DEX_JOB");
    }
}
