/*
 * Background task that decides, for one event, whether a device-triggered campaign should be
 * shown, and shows its notification. It gets the shared repository and stops early when sync is
 * enabled, the interval check fails, the event is not a trigger event, no campaign qualifies, or
 * the account or feature is switched off. Otherwise it asks the repository for user interaction
 * data and shows either the fallback notification or the normal one. Every path, a caught
 * exception included, returns the task's own result object.
 */
package app.rtt2;

import android.content.Context;

import com.moengage.core.internal.executor.TaskResult;

import events.Event;

import kotlin.jvm.internal.Intrinsics;

import log.Logger2;

import app.model2.TriggerCampaign;
import app.task.BaseTask;
import common.StringUtils;
import remoteconfig.RemoteConfigManager;
import rtt.CampaignRepository;
import priviria.UisData;

public final class ShowRttTask extends BaseTask {

	private final Event event;

	private final String tag = "RTT_1.1.00_ShowRttTask";

	public ShowRttTask(Context context, Event event) {
		super(context);
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(event, "event");
		this.event = event;
	}

	@Override
	public TaskResult execute4() {
		Logger2.verbose(tag + " execute() : " + event);
		try {
			RttManagerProvider instance = RttManagerProvider.instance;
			Context context = this.context;
			Intrinsics.checkNotNullExpressionValue(context, "context");
			CampaignRepository csdkController = instance.getManager(context);
			// While sync is enabled the task does nothing and returns.
			if (csdkController.isSyncEnabled()) {
				TaskResult taskResult = this.result;
				Intrinsics.checkNotNullExpressionValue(taskResult, "taskResult");
				return taskResult;
			}
			RttEvaluator evaluator = new RttEvaluator();
			if (!evaluator.hasIntervalElapsed(csdkController.getEventCount(),
				csdkController.getLastInAppTime(), StringUtils.currentTime())) {
				Logger2.verbose(tag + " execute() : " +
					"device trigger was shown recently cannot show now.");
				TaskResult taskResult = this.result;
				Intrinsics.checkNotNullExpressionValue(taskResult, "taskResult");
				return taskResult;
			}
			Logger2.verbose(tag + " execute() : Rtt Events: " + csdkController
				.getTriggerEventsCache().getTriggerEvents());
			// Only events whose name is in the cached trigger-event set go further.
			if (!evaluator.isTriggerEvent(csdkController.getTriggerEventsCache()
				.getTriggerEvents(), event.name)) {
				TaskResult taskResult = this.result;
				Intrinsics.checkNotNullExpressionValue(taskResult, "taskResult");
				return taskResult;
			}
			TriggerCampaign campaignToShow = csdkController.getCampaignToShow2(event);
			if (campaignToShow == null) {
				TaskResult taskResult = this.result;
				Intrinsics.checkNotNullExpressionValue(taskResult, "taskResult");
				return taskResult;
			}
			Logger2.verbose(tag + " execute() : Eligible campaign " + campaignToShow);
			// The SDK config and both remote-config flags must all be on before the network call
			// below.
			if (!csdkController.getSdkConfig().isEnabled() || !RemoteConfigManager.instance.getConfig().isAppEnabled()
				|| !RemoteConfigManager.instance.getConfig().isRttEnabled()) {
				Logger2.verbose(tag + " execute() : Account or feature is disabled. Will not make API call.");
				TaskResult taskResult = this.result;
				Intrinsics.checkNotNullExpressionValue(taskResult, "taskResult");
				return taskResult;
			}
			UisData fetchUserInteraction = csdkController.fetchUserInteraction(campaignToShow, event);
			if (fetchUserInteraction == null) {
				// A null response gets the fallback notification, built from the campaign as it
				// stands.
				new NotificationHelper().showFallbackNotification(context, campaignToShow);
			} else if (fetchUserInteraction.getIsUserInSegment() &&
				fetchUserInteraction.getShouldShowNotification() &&
				StringUtils.isNotEmpty(fetchUserInteraction.getNotificationPayload())) {
				// The payload from the interaction data replaces the campaign's own before the
				// notification is shown.
				campaignToShow.setNotificationPayload(fetchUserInteraction.getNotificationPayload());
				NotificationHelper.showNotification$default(new NotificationHelper(), context, campaignToShow, false, 4, null);
			}
		} catch (Exception exception) {
			// Any exception is logged and swallowed, so the caller still receives the normal
			// result.
			Logger2.error(tag + " execute() : ", exception);
		} Logger2.verbose(tag + " execute() : ");
		TaskResult taskResult = this.result;
		Intrinsics.checkNotNullExpressionValue(taskResult, "taskResult");
		return taskResult;
	}

	@Override
	public boolean isUnique() {
		return false;
	}

	@Override
	public String getTaskTag() {
		return "RTT_SHOW_RTT";
	}
}
