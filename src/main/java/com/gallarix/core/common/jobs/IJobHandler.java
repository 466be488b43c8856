package com.gallarix.core.common.jobs;

import android.content.Context;

import java.util.Map;

/**
 * The body of one job type.
 */
public interface IJobHandler {

    enum JobHandlerResult {
        SUCCESS,
        RETRY,
        FAILURE
    }

    JobHandlerResult executeJob(Map<String, Object> inputData, Context context);

    String getJobHandlerType();
}
