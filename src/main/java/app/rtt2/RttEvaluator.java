/*
 * Stateless eligibility checks run before a trigger campaign is shown. They cover payload
 * presence, delivery controls, do-not-disturb windows, campaign type, status, expiry, freshness,
 * minimum delay between shows and show count. Each method only reads its arguments and returns a
 * boolean; the class holds nothing but a log tag.
 */
package app.rtt2;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.model2.DndTime;
import app.model2.TriggerCampaign;
import datetime.TimeRangeUtils;
import log.Logger2;

public final class RttEvaluator {

	private final String tag = "RTT_1.1.00_Evaluator";

	public final boolean canShowMessage(TriggerCampaign message, DndTime dndTime, int currentHour, int currentMinute) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(dndTime, "dndTime");
		// All three conditions must hold. A missing payload counts as empty and blocks showing.
		return !isEmptyPayload(message) && message.getDeliveryControls().shouldShow() && !isInDnd(dndTime, currentHour, currentMinute);
	}

	public final boolean canShowTriggerMessage2(
		TriggerCampaign campaign, long eventInterval, long currentTimeInSeconds
	) {
		Intrinsics.checkNotNullParameter(campaign, "campaign");
		// Checks run in a fixed order, and the first one that fails logs its reason and returns
		// false.
		if (!Intrinsics.areEqual(campaign.getCampaignType(), "general")) {
			Logger2.info(tag + " canShowTriggerMessage() : " + campaign.getCampaignId() + " is not "
				+ "of type general. Cannot show");
			return false;
		}
		boolean a = Intrinsics.areEqual(campaign.getStatus(), "active");
		// Expiry is strict: a campaign that expires at exactly the current second still passes.
		if (campaign.getExpiry() < currentTimeInSeconds || !a) {
			Logger2.info(tag + " canShowTriggerMessage() : " + campaign.getCampaignId() + " is "
				+ "no longer active cannot show");
			return false;
		}
		// An eventInterval of zero turns this check off. Example: interval 3600, last update 1000
		// and now 5000 give 4600 < 5000, so the campaign is rejected.
		if (eventInterval + campaign.getDeliveryControls().getLastUpdatedTime() < currentTimeInSeconds && eventInterval != 0) {
			Logger2.info(tag + " canShowTriggerMessage() : " + campaign.getCampaignId() + " has not "
				+ "been updated in a while. Cannot show without update");
			return false;
		}
		// Example: minimum delay 60, last shown at 1000 and now 1050 give 1060 > 1050, so it is
		// too soon to show again.
		if (campaign.getDeliveryControls().getMinimumDelay() + campaign.getCampaignState().getLastShowTime() > currentTimeInSeconds) {
			Logger2.info(tag + " canShowTriggerMessage() : " + campaign.getCampaignId() + " was "
				+ "shown recently. Cannot show now");
			return false;
		}
		// -9090909 is the sentinel for "no maximum count configured"
		if (campaign.getDeliveryControls().getMaxShowCount() != -9090909L && campaign.getDeliveryControls()
			.getMaxShowCount() <= campaign.getCampaignState().getShowCount()) {
			Logger2.info("canShowTriggerMessage() : " + campaign.getCampaignId() + " has been " +
				"shown maximum number of times. Cannot be shown again");
			return false;
		}
		return true;
	}

	public final boolean isTriggerEvent(Set<String> triggerEvents, String eventName) {
		Intrinsics.checkNotNullParameter(triggerEvents, "triggerEvents");
		Intrinsics.checkNotNullParameter(eventName, "eventName");
		return triggerEvents.contains(eventName);
	}

	private final boolean isEmptyPayload(TriggerCampaign trigger) {
		// A null payload is treated as empty, so canShowMessage refuses campaigns without one.
		if (trigger.getNotificationPayload() != null) {
			JSONObject payload = trigger.getNotificationPayload();
			return payload != null && payload.length() == 0;
		}
		return true;
	}

	public final boolean isInDnd(DndTime dndTime, int currentHour, int currentMinute) {
		Intrinsics.checkNotNullParameter(dndTime, "dndTime");
		return  new TimeRangeUtils().isInRange(dndTime
			.getStartTime(), dndTime.getEndTime(), currentHour, currentMinute);
	}

	public final boolean hasIntervalElapsed(long lastUpdateTime, long interval, long currentTimeInSeconds) {
		// Strict comparison: with a last update of 100, an interval of 50 and now at 150, the
		// interval has not yet elapsed.
		return lastUpdateTime + interval < currentTimeInSeconds;
	}

	/**
	 * True when no update is flagged, or when more than 900000 units have passed since lastUpdate.
	 * lastUpdate and currentTime must use that same unit.
	 */
	public final boolean isUpdateStale(boolean update, long lastUpdate, long currentTime) {
		// 900000 ms = 15 minutes
		return !update || lastUpdate + 900000L < currentTime;
	}


}
