package com.gallarix.core.common.jobs;

/**
 * Creates the handler of a job type, or null for an unknown type.
 */
public interface IJobHandlerFactory {
    IJobHandler createJobHandler(String type);
}
