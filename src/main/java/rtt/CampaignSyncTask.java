/*
 * Background task that runs a campaign sync through the RTT manager and, when it was given job
 * parameters, tells their platform service the job is complete.
 */
package rtt;

import android.content.Context;

import app.rtt2.RttManagerProvider;

import app.task.BaseTask;

import com.moengage.core.internal.executor.TaskResult;

import core.model.JobParameters;

import logging.Logger;

public final class CampaignSyncTask extends BaseTask {

    private final JobParameters jobRequest;

    private final String tag;

    public CampaignSyncTask(Context context, JobParameters jobRequest) {
        super(context);
        this.jobRequest = jobRequest;
        tag = "RTT_1.1.00_CampaignSyncTask";
    }

    @Override
    public TaskResult execute() {
        try {
            Logger.verbose(tag + " execute() : Executing Task");
            RttManagerProvider rttManager = RttManagerProvider.INSTANCE;
            // If the sync throws, the error is logged and jobComplete is not called; the inherited
            // taskResult is returned either way.
            rttManager.getManager(context).syncCampaigns();
            JobParameters jobRequest = this.jobRequest;
            if (jobRequest != null) {
                jobRequest.platformService.jobComplete(jobRequest);
            }
            Logger.verbose(tag + " execute() : Completed Task");
        } catch (Exception e) {
            Logger.error(tag + " execute() : ", e);
        }
        return taskResult;
    }

    @Override
    public boolean isUnique() {
        return true;
    }

    @Override
    public String getTaskTag() {
        return "RTT_CAMPAIGN_SYNC";
    }
}
