/*
 * Records a notification click taken from the launching intent. execute returns the inherited
 * result untouched when the intent, its extras or a non-blank "gcm_campaign_id" extra is missing.
 * Otherwise it builds PushData from the extras, passes its payload to the SessionManager as a
 * click and hands the intent to ChannelUtils.handleClick before updating the result. Any exception
 * is logged, and the result is returned anyway.
 */
package push.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.logger.Logger2;
import app.push.ChannelUtils;
import app.push.PushData;
import app.session2.SessionManager;
import app.task.BaseTask;
import app.text.StringUtils;

import com.moengage.core.internal.executor.TaskResult;

public class LogNotificationClickTask extends BaseTask {

    private Intent intent;

    public LogNotificationClickTask(Context context, Intent intent) {
        super(context);
        this.intent = intent;
    }

    @Override
    public TaskResult execute() {

        try {

            Logger2.info("PushBase_5.2.00_LogNotificationClickTask execute() : Started Execution.");

            if (this.intent == null) {
                return result;
            }
            final Bundle extras = this.intent.getExtras();
            if (extras == null) {
                return result;
            }

            // A missing key yields the empty default, which counts as blank and ends the task.
            if (StringUtils.isBlank(extras.getString("gcm_campaign_id", ""))) {
                return result;
            }
            final PushData pushData = new PushData(extras);
            SessionManager.getInstance(context).onNotificationClicked(context, pushData.getPayload());

            ChannelUtils.handleClick(context, intent);

            result.a(true);
            Logger2.info("PushBase_5.2.00_LogNotificationClickTask execute() : Completed Execution.");
        } catch (Exception e) {
            Logger2.error("PushBase_5.2.00_LogNotificationClickTask execute() : Exception ", e);
        }

        return result;
    }

    @Override
    public boolean isUnique() {
        return false;
    }

    @Override
    public String getTaskTag() {
        return "LOG_NOTIFICATION_CLICK";
    }
}
