/*
 * Records a show or a click against one stored campaign. execute4 looks up the campaign by id,
 * optionally skips campaigns whose template type is not SELF_HANDLED, builds a new DeliveryConfig
 * from the old one according to the event type, writes it with updateCampaignState and then calls
 * endTransaction. this.result is set true only when the update reports at least one campaign
 * changed; a missing campaign or an exception leaves it unset.
 */
package app.task2;

import android.content.Context;

import com.moengage.core.internal.executor.TaskResult;

import app.task.BaseTask;

import utils.StringUtils;

import inappcore.DataManagerProvider;

import logging.Logger2;

import inapp.model.ActionType;

import model.Campaign;
import model.DeliveryConfig;

import repository.DataManager;

/**
 * This task is responsible for updating the campaign state i.e. last show time and show count
 * when shown, or the clicked flag when clicked.
 */

public class UpdateCampaignStateTask extends BaseTask {

    private String campaignId;
    private ActionType eventType;
    /**
     * When true, only campaigns with template type SELF_HANDLED are updated; the three-argument
     * constructor sets it to false.
     */
    private boolean selfHandledOnly;

    /**
     * The argument order differs from the four-argument constructor, which takes the campaign id
     * before the event type.
     */
    public UpdateCampaignStateTask(Context context, ActionType eventType, String campaignId) {
        this(context, campaignId, eventType, false);
    }

    public UpdateCampaignStateTask(Context context, String campaignId, ActionType eventType, boolean selfHandledOnly) {
        super(context);
        this.campaignId = campaignId;
        this.eventType = eventType;
        this.selfHandledOnly = selfHandledOnly;
    }

    @Override
    public TaskResult execute4() {
        try {
            Logger2.info("InApp_5.1.00_UpdateCampaignStateTask execute() : Will log updated in-app state "
                    + eventType + " for campaign id " + campaignId);

            // Read once so the campaign's new last show time and the data manager's last show time
            // get the same value.
            long tempTime = StringUtils.getCurrentTime();
            DataManager dataManager = DataManagerProvider.instance.getDataManager(context,
                    com.moengage.core.b_2.a());

            Campaign campaign = dataManager.getCampaign(campaignId);
            if (campaign == null) {
                Logger2.info("InApp_5.1.00_UpdateCampaignStateTask execute() : Campaign not found. " +
                        "Cannot update stats.");
                return this.result;
            }

            if (selfHandledOnly && !campaign.campaignMeta.templateType.equals("SELF_HANDLED")) {
                Logger2.info("InApp_5.1.00_UpdateCampaignStateTask execute() : Expected template " +
                        "type was self-handled. "
                        +
                        "Not a self handled campaign will ignore update.");
                return this.result;
            }

            DeliveryConfig oldDeliveryConfig = campaign.deliveryConfig;
            DeliveryConfig newDeliveryConfig = null;

            switch (eventType) {
                // Example: showCount 3 with clicked false becomes showCount 4, lastShowTime equal
                // to tempTime, clicked still false.
                case SHOWN:
                    //Update the displayed count for campaign here as well.
                    newDeliveryConfig = new DeliveryConfig(
                            oldDeliveryConfig.showCount + 1,
                            tempTime,
                            oldDeliveryConfig.isClicked);

                    // The manager-wide last show time is also updated, but only for SHOWN events.
                    dataManager.updateLastShowTime(tempTime);
                    break;

                // A click keeps the count and last show time and only sets clicked to true, so
                // repeated clicks produce the same config.
                case CLICKED:
                    newDeliveryConfig = new DeliveryConfig(oldDeliveryConfig.showCount,
                            oldDeliveryConfig.lastShowTime, true);
                    break;
                default:
                    break;
            }

            int updatedCampaigns = dataManager.updateCampaignState(newDeliveryConfig,
                    campaign.campaignMeta.campaignId);
            dataManager.endTransaction();

            // A count of zero, meaning no stored campaign matched the id, leaves the result
            // unmarked.
            if (updatedCampaigns > 0) {
                this.result.a(true);
            }

            Logger2.info("InApp_5.1.00_UpdateCampaignStateTask execute() : Updated in-app state for campaign id: "
                    + campaignId + "updated campaign: " + updatedCampaigns);
        } catch (Exception e) {
            Logger2.error("InApp_5.1.00_UpdateCampaignStateTask execute() : ", e);
        }
        return this.result;
    }

    @Override
    public boolean isUnique() {
        return false;
    }

    @Override
    public String getTaskTag() {
        return "UPDATE_CAMPAIGN_STATE_TASK";
    }
}
