/*
 * Starts and stops the server-attributes work. scheduleAttributes builds a SERVER_ATTRIBUTES retry
 * message and hands it to the retry scheduler through startRetryJobIfEmpty. cancelScheduling
 * cancels enqueued jobs by the same type string that ServerAttributesJob reports.
 */
package serverattributes;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;

import retry.RetryMsgType;
import support.TimeUtils;
import app.logging2.SbmLogger;

public final class ServerAttributesManager {

    // Injected dependencies
    private final RetryMsgQueueScheduler retryMsgSender;
    private final IJobEnqueue jobEnqueue;
    private final TimeUtils config;

    public ServerAttributesManager(RetryMsgQueueScheduler retryMsgSender, Utils utils, IJobEnqueue jobEnqueue, DevicePreferences prefs, TimeUtils config) {
        this.retryMsgSender = retryMsgSender;
        this.jobEnqueue = jobEnqueue;
        this.config = config;
    }


    public final void cancelScheduling() {
        SbmLogger.logInfo("canceling server attributes scheduling...");
        jobEnqueue.cancelAllJobsByType("SERVER_DETECTED_ATTRIBUTES_JOB");
    }

    public final void scheduleAttributes() {
        try {
            // The message carries the enum name as its type, along with a value from
            // config.daysFromNow(3).
            RetryMsg serverAttributesMsg = new RetryMsg(
                    "", RetryMsgType.SERVER_ATTRIBUTES.name(), "",
                    "", "", 1, config.daysFromNow(3));
            // Any exception from building or queuing the message is caught below and only logged.
            // ServerAttributesJob therefore never sees it and still returns SUCCESS.
            retryMsgSender.startRetryJobIfEmpty("ServerDetectedAttributesManager", RetryMsgType.SERVER_ATTRIBUTES, serverAttributesMsg);

        } catch (Exception e) {

            SbmLogger.logWarning("Can't start server attributes");
        }
    }
}
