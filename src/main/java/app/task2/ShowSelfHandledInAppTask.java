/*
 * Finds one self-handled campaign and passes its payload to controller.P instead of showing it.
 * The checks run in a fixed order: module enabled, controller.x(), a registered
 * InAppMessageListener, a non-empty self-handled list, a pick by CampaignSelector and a non-null
 * payload from getSelfHandledPayload. A failed check ends the run, and exceptions are caught and
 * logged. Only a run that passes every check reaches this.result.a(true).
 */
package app.task2;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.internal.executor.TaskResult;
import com.moengage.inapp.internal.InAppController;

import app.task.BaseTask;

import java.util.List;

import inappcore.CampaignSelector;
import inappcore.DataManagerProvider;

import payloads.CampaignPayload;

import logging.Logger2;

import inapp.InAppHelper;

import model.Campaign;

import request.PayloadRequest;

import repository.DataManager;

import listeners.InAppMessageListener;

/**
 * This task is responsible to get the self handled in-app template content and pass it to developer.
 */

public class ShowSelfHandledInAppTask extends BaseTask {

    /**
     * Selector reused for each run of this task instance.
     */
    private CampaignSelector inAppHelper = new CampaignSelector();

    public ShowSelfHandledInAppTask(Context context) {
        super(context);
    }

    @Override
    public TaskResult execute4() {
        try {
            Logger2.info("ShowSelfHandledInAppTask execute() : started execution");

            InAppController controller = InAppController.s();
            DataManager dataManager = DataManagerProvider.instance.getDataManager(context,
                    com.moengage.core.b_2.a());
            // The listener is read before the module check but tested only after both gates, so a
            // missing listener is reported only when the module is enabled and controller.x()
            // passes.
            InAppMessageListener listener = InAppHelper.getSharedInstance().getDataStore();
            if (!dataManager.isModuleEnabled()) {
                Logger2.info("ShowSelfHandledInAppTask execute() : InApp Module is disabled. " +
                        "Cannot show in-app.");
                return this.result;
            }

            if (!controller.x()) {
                Logger2.info("ShowSelfHandledInAppTask execute() : Cannot show trigger in-app as " +
                        "sync is pending");
                return null;
            }

            if (listener == null) {
                Logger2.warn("ShowSelfHandledInAppTask execute() : InAppMessageListener not set. " +
                        "Cannot pass self-handled callback,"
                        + " ignoring request.");
                return this.result;
            }

            //if no active campaigns exist then ignore it.
            List<Campaign> selfHandledInAppList = dataManager.getCampaignManager()
                    .getSelfHandledCampaigns();
            // An empty list ends the run before the selector is called.
            if (selfHandledInAppList.isEmpty()) {
                Logger2.info("ShowSelfHandledInAppTask execute() : No active campaigns to show");
                return this.result;
            }

            //check the contextuals of the campaign.
            Campaign campaignToShow = inAppHelper.selectCampaign(selfHandledInAppList,
                    dataManager.getLastSyncTime(),
                    MoEHelper.d(context).c());
            // A null pick from the selector, which was given the last sync time and
            // MoEHelper.d(context).c(), ends the run.
            if (campaignToShow == null) {
                Logger2.info("ShowSelfHandledInAppTask execute() : Did not find any suitable campaign to show");
                return this.result;
            }

            PayloadRequest payloadRequest = new PayloadRequest(dataManager.getCurrentTime(),
                    campaignToShow.campaignMeta.campaignId, controller.q(),
                    MoEHelper.d(context).c());
            // Unlike the regular in-app path in CheckAndShowInAppTask, no payload option is passed
            // here; the request alone identifies the payload.
            CampaignPayload selfHandledPayload = dataManager.getSelfHandledPayload(payloadRequest);
            if (selfHandledPayload == null) {
                Logger2.info("ShowSelfHandledInAppTask execute() : Campaign Payload is empty. " +
                        "Cannot show campaign.");
                return this.result;
            }
            controller.P(selfHandledPayload);
            // Set only after the payload has been handed over, so callers can tell a delivered
            // callback from an early exit.
            this.result.a(true);
            Logger2.info("ShowSelfHandledInAppTask execute() : execution completion");
        } catch (Exception e) {
            Logger2.error("ShowSelfHandledInAppTask execute() : ", e);
        }
        return this.result;
    }

    @Override
    public boolean isUnique() {
        return true;
    }

    @Override
    public String getTaskTag() {
        return "CHECK_AND_SHOW_SELF_HANDLED_IN_APP_TASK";
    }
}
