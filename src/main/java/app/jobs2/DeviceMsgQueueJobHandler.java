/*
 * Drains the pending queue of a retry message store in repeated batches. executeJob fetches
 * pending messages from RetryStore, records their ids so it can tell when a batch brings nothing
 * new, and hands each batch to handleMessages. handleMessages picks a handler for each message's
 * type from the send-handler factory. Expired messages, messages whose handler succeeds and
 * messages with no handler are passed to db.update through deleteMessage, while failed ones stay
 * in the store for a later run. executeJob is synchronized, so two runs on one instance never
 * interleave.
 */
package app.jobs2;

import android.content.Context;

import app.logging2.SbmLogger;
import app.policy.RetryStore;
import org.apache.commons.collections4.CollectionUtils;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry_msg.RetryMsgHandler;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerFactory;
import retry.RetryMsgType;
import collections.MapUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public final class DeviceMsgQueueJobHandler implements IJobHandler {
    private final RetrySendMsgHandlerFactory handlerFactory;

    private final RetryStore db;

    public DeviceMsgQueueJobHandler(RetryStore db, RetrySendMsgHandlerFactory handlerFactory) {
        this.db = db;
        this.handlerFactory = handlerFactory;
    }

    @Override
    public synchronized JobHandlerResult executeJob(final Map<String,Object> jobData, Context context) {

        try {
            SbmLogger.logInfo("DeviceMsgQueueJobHandler started from class:" + MapUtils.get(jobData, "className", ""));
            List<RetryMsg> messages;
            // Holds the ids of every message fetched in this run. Failed messages are not removed,
            // so getPending can return them again. For example, if batch one has ids 4 and 7 and
            // both handlers return false, the next query returns 4 and 7 again. add then returns
            // false for both, hasNew stays false and the loop breaks.
            Set<Long> seenIds = new HashSet<>();
            // The loop re-queries after every batch and ends when getPending returns null, an empty
            // list, or only messages already seen in this run; those are left for a later run.
            do {
                try {
                    messages = db.getPending();
                } catch (Exception e) {
                    SbmLogger.logErrorWithException("Could not select all event messages from DB. Exiting service.",
                            e);
                    return JobHandlerResult.FAILURE;
                }

                boolean hasNew = false;
                if (messages != null) {
                    for (RetryMsg m : messages) {
                        // Uses |= rather than || so every id in the batch is added, even after a
                        // new one has been found.
                        hasNew |= seenIds.add(m.id);
                    }
                }
                // A null or empty result does not break here: it flows into handleMessages, which
                // only logs, and then the while condition ends the loop.
                if (!hasNew && CollectionUtils.isNotEmpty(messages)) {
                    break;
                }

                handleMessages(messages);
            } while (CollectionUtils.isNotEmpty(messages)); // keep going until no new messages are left

            return JobHandlerResult.SUCCESS;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error occurred while executing device messages\n", e);
            return JobHandlerResult.FAILURE;
        }
    }

    private void handleMessages(List<RetryMsg> messages) {
        RetryMsgType type;
        if (CollectionUtils.isEmpty(messages)) {
            SbmLogger.logInfo("No messages in event msg DB");
            return;
        }

        SbmLogger.logInfo("There are " + messages.size() + " messages in device queue");
        long now = System.currentTimeMillis();
        for (final RetryMsg msg : messages) {
            // Stays false on the expired branch because that branch already calls deleteMessage,
            // so finally does not call it a second time.
            boolean handleResult = false;
            try {
                // valueOf throws for a retryType that names no RetryMsgType; the catch below logs
                // it, and the message is kept because handleResult is still false.
                type = RetryMsgType.valueOf(msg.retryType);
                Long idObject = msg.id;
                // -1 is only a log label for a message without an id.
                long id = (idObject != null) ? idObject : -1;

                // getTtl is compared as an epoch-millisecond deadline against a single now taken
                // before the loop, so every message in the batch is judged at the same instant.
                if (msg.getTtl() < now) {
                    SbmLogger.logInfo("Device queue message ttl is expired for: [#" + id + ": " + type + "]");
                    deleteMessage(msg);
                } else {
                    SbmLogger.logInfo("Start handling msg: [#" + id + ": " + type + "]");
                    RetryMsgHandler sendHandler = handlerFactory.createRetrySendMsgHandler(type);
                    if (sendHandler != null) {
                        handleResult = sendHandler.handleMsg(msg);
                    } else {
                        SbmLogger.logWarning("No handler for " + type);
                        // A type with no handler counts as handled, so the message goes to
                        // deleteMessage instead of coming back in every batch.
                        handleResult = true;
                    }


                    SbmLogger.logInfo("Finish handling msg: [#" + id + ": " + type + "] with result: " + handleResult);
                }

            } catch (Exception e) {
                SbmLogger.logErrorWithException("Error while handling device queue msg", e);
            } finally {
                if (handleResult) { // in case of success always remove message
                    deleteMessage(msg);
                }
            }
        }

    }

    /**
     * Passes the message to db.update and logs any exception instead of rethrowing it, so one
     * store error does not stop the rest of the batch.
     */
    private void deleteMessage(RetryMsg msg) {
        try {
            db.update(msg);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("can't delete message", e);
        }
    }

    @Override
    public String getJobHandlerType() {
        return "DEVICE_MSG_QUEUE_JOB";
    }
}
