package com.gallarix.core.common.jobs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import app.logging2.SbmLogger;

/**
 * Runs a delayed or periodic job: the work always runs in ScheduleJobWorker, whose input data
 * carries the job type beside the job's own data.
 */
public class ScheduleJobJobHandler implements IJobHandler {

    static final String JOB_TYPE_KEY = "schedule_job_type";

    private final Provider<IJobHandlerFactory> jobHandlerFactoryProvider;

    public ScheduleJobJobHandler(Provider<IJobHandlerFactory> jobHandlerFactoryProvider) {
        this.jobHandlerFactoryProvider = jobHandlerFactoryProvider;
    }

    public static Map<String, Object> buildInputData(String type, Map<String, Object> inputData) {
        Map<String, Object> data = new HashMap<>();
        if (inputData != null) {
            data.putAll(inputData);
        }
        data.put(JOB_TYPE_KEY, type);
        return data;
    }

    @Override
    public JobHandlerResult executeJob(Map<String, Object> inputData, Context context) {
        Map<String, Object> innerData = new HashMap<>(inputData);
        Object type = innerData.remove(JOB_TYPE_KEY);
        if (!(type instanceof String)) {
            SbmLogger.logError("ScheduleJobJobHandler: no job type in input data");
            return JobHandlerResult.FAILURE;
        }
        IJobHandler handler = jobHandlerFactoryProvider.get().createJobHandler((String) type);
        if (handler == null) {
            return JobHandlerResult.FAILURE;
        }
        return handler.executeJob(innerData, context);
    }

    @Override
    public String getJobHandlerType() {
        return "SCHEDULE_JOB_JOB";
    }
}
