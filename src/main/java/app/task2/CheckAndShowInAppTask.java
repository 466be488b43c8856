/*
 * Runs a chain of checks and, if all of them pass, shows one in-app campaign. execute4 gets the
 * DataManager from DataManagerProvider and stops if the module is disabled or either controller
 * gate fails. It then loads the in-app campaigns, lets CampaignSelector pick one, fetches that
 * campaign's payload through a PayloadRequest and hands the campaign and payload to controller.k.
 * Each early exit returns at once, and any exception thrown in these steps is caught and logged.
 * This class never calls this.result.a, so the result comes back as the base task holds it.
 */
package app.task2;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.internal.executor.TaskResult;
import com.moengage.inapp.internal.InAppController;

import app.task.BaseTask;

import java.util.List;

import inappcore.CampaignSelector;
import inappcore.ThreatFactorsFetcher;
import inappcore.DataManagerProvider;

import payloads.CampaignPayload;

import logging.Logger2;

import model.Campaign;

import request.PayloadRequest;

import repository.DataManager;

/**
 * This task checks the active campaigns for relevance and then selects one campaign from them
 * if any. Only then will it show the in-app.
 */
public class CheckAndShowInAppTask extends BaseTask {

    /**
     * One selector per task instance, used once in each execute4 run to choose among the candidate
     * campaigns.
     */
    private CampaignSelector inAppHelper = new CampaignSelector();

    public CheckAndShowInAppTask(Context context) {
        super(context);
    }

    @Override
    public TaskResult execute4() {
        try {
            InAppController controller = InAppController.s();
            Logger2.info("InApp_5.1.00_ShowInAppTask execute() : started execution");

            DataManager dataManager = DataManagerProvider.instance.getDataManager(context,
                    com.moengage.core.b_2.a());
            if (!dataManager.isModuleEnabled()) {
                Logger2.info("InApp_5.1.00_ShowInAppTask execute() : InApp Module is disabled. " +
                        "Cannot show in-app.");
                return this.result;
            }

            if (!controller.x()) {
                Logger2.info("InApp_5.1.00_ShowInAppTask execute() : Cannot show trigger in-app as " +
                        "sync is pending");
                return null;
            }
            // Called only after both gates pass and before campaigns are read, so it is skipped
            // whenever the task exits early.
            ThreatFactorsFetcher.fetch(context);

            //if no active campaigns exist then ignore it.
            List<Campaign> contextualInAppList = dataManager.getCampaignManager().getInAppCampaigns();
            if (contextualInAppList.isEmpty()) {
                Logger2.info("InApp_5.1.00_ShowInAppTask execute() : No active campaigns to show");
                return this.result;
            }

            // This gate exits without logging, unlike the other checks, so a stop here leaves no
            // trace in the log.
            if (!controller.n(context, contextualInAppList)) {
                return this.result;
            }

            // The selector gets the full list with the last sync time and the
            // MoEHelper.d(context).c() value; a null pick ends the run.
            Campaign campaignToShow = inAppHelper.selectCampaign(contextualInAppList,
                    dataManager.getLastSyncTime(),
                    MoEHelper.d(context).c());
            if (campaignToShow == null) {
                Logger2.info("InApp_5.1.00_ShowInAppTask execute() : Did not find any suitable campaign to show");
                return this.result;
            }

            // The request pairs the chosen campaign id with the current time, controller.q() and
            // the same MoEHelper value that was passed to the selector.
            PayloadRequest payloadRequest = new PayloadRequest(dataManager.getCurrentTime(),
                    campaignToShow.campaignMeta.campaignId, controller.q(),
                    MoEHelper.d(context).c());
            CampaignPayload payload = dataManager.getCampaignPayload(payloadRequest,
                    campaignToShow.campaignMeta.displayControl.payloadOption);
            if (payload == null) {
                Logger2.info("InApp_5.1.00_ShowInAppTask execute() : Campaign Payload is empty. " +
                        "Cannot show campaign.");
                return this.result;
            }
            controller.k(context, campaignToShow, payload);
            Logger2.info("InApp_5.1.00_ShowInAppTask execute() : execution complete");
        } catch (Exception e) {
            Logger2.error("InApp_5.1.00_ShowInAppTask execute() : Exception ", e);
        }
        return this.result;
    }

    @Override
    public boolean isUnique() {
        return true;
    }

    @Override
    public String getTaskTag() {
        return "CHECK_AND_SHOW_IN_APP_TASK";
    }
}
