/*
 * Sends queued retry messages to a server in two phases and adapts to the server's connection
 * state. executeJob first checks connectivity, then reads ConnectionStateSource: if the server is
 * down and nothing is pending, it schedules a later run through RetryMsgQueueScheduler and
 * returns. Otherwise it drains either all messages (failure mode) or only scheduled ones. Unless
 * it is in failure mode or the previous state is down, a second loop then drains getCompleted.
 * handleMessages processes one batch: it passes succeeded, expired and bad-url messages to
 * db.update and signals a stop by throwing, and on server errors it lowers the message's priority
 * so executeJob can schedule a retry.
 */
package app.jobs2;

import android.content.Context;

import app.connection.state.ConnectionState;
import app.connection.state.ConnectionStateSource;
import app.logging2.SbmLogger;
import app.policy.RetryStore;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.exceptions.MessageHandleException;
import com.gallarix.core.exceptions.ServerDownException;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry_msg.RetryMsgHandler;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerFactory;
import retry.RetryMsgType;
import ui.EventRelay;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import collections.MapUtils;

@SuppressWarnings("WeakerAccess")
public final class RetryMsgQueueJobHandler implements IJobHandler {
    private final RetrySendMsgHandlerFactory handlerFactory;
    /**
     * Source of the current and previous server state. It is read to choose the query mode and the
     * retry delay, and it is marked partially down on ServerDownException in the second loop.
     */
    private final ConnectionStateSource serverStatus;
    private final Utils utils;
    /**
     * Fired with EventType.Error only where a server-down retry is scheduled at the start or in
     * the first loop; the second loop's scheduling paths do not fire it.
     */
    private final EventRelay statusNotifier;

    private final RetryStore db;

    /**
     * Given delays in milliseconds, each computed as a future time minus now or taken from a
     * ConnectionState.
     */
    private final RetryMsgQueueScheduler retryScheduler;

    public RetryMsgQueueJobHandler(Utils utils, RetryStore db,
                                   RetrySendMsgHandlerFactory handlerFactory,
                                   ConnectionStateSource serverStatus,
                                   RetryMsgQueueScheduler retryScheduler,
                                   EventRelay statusNotifier) {
        this.utils = utils;
        this.db = db;
        this.handlerFactory = handlerFactory;
        this.serverStatus = serverStatus;
        this.retryScheduler = retryScheduler;
        this.statusNotifier = statusNotifier;
    }

    @Override
    public synchronized JobHandlerResult executeJob(final Map<String,Object> jobData, Context context) {
        try {
            SbmLogger.logInfo("Starting the RetryMsgQueueJob");

            SbmLogger.logInfo("RetryMsgQueueJobHandler started from class:" + MapUtils.get(jobData, "className", ""));

            // check internet connectivity before proceeding
            if (MapUtils.<Boolean>get(jobData, "checkConnectivity", true)) {
                if (!utils.isConnected()) {
                    SbmLogger.logInfo("Not connected to internet - exit");
                    // No retry is scheduled on this path.
                    return JobHandlerResult.SUCCESS;
                }
            }

            boolean inServerFailureMode = false;
            ConnectionState currentServerState = serverStatus.getState();
            if (currentServerState.isDown()) {

                // If messages are pending, the job still runs, but in failure mode, where it reads
                // every message with getAll instead of only the scheduled ones.
                if (db.hasPending()) {
                    SbmLogger.logWarning("Server is down, but has priority msgs (will send priority msgs)");
                    inServerFailureMode = true;
                } else { // in server failure mode there is no pending msgs
                    // Example: a reconnect time 30000 ms ahead of now gives a delay of 30000,
                    // logged as 30 seconds. A reconnect time already in the past gives a delay of
                    // 0 or less, so nothing is scheduled, but the job still returns.
                    long delay = currentServerState.getReconnectTime() - System.currentTimeMillis();
                    if (delay > 0) {
                        SbmLogger.logWarning("Server is down, will try in: " + TimeUnit.MILLISECONDS.toSeconds(delay) + " seconds from now");
                        statusNotifier.fire(EventRelay.EventType.Error);
                        retryScheduler.scheduleRetryJobAfter(delay);
                    }
                    return JobHandlerResult.SUCCESS;
                }
            }

            // Re-queries after each batch. A batch that finishes without an exception has had
            // every message passed to db.update, and the loop ends on a null or empty result or on
            // the first stop thrown by handleMessages.
            while (true) {
                List<RetryMsg> messages;
                try {
                    if (inServerFailureMode) {
                        SbmLogger.logInfo("Query the retry DB in server down mode");
                        messages = db.getAll();
                    } else {
                        SbmLogger.logInfo("calling findMsgsWithoutServerFailureSupport");
                        messages = db.getScheduled();
                    }
                } catch (Exception e) {
                    SbmLogger.logErrorWithException("Could not select all retry messages from DB. Exiting service.",
                            e);
                    // A read error in this loop returns SUCCESS, whereas the same error in the
                    // second loop returns FAILURE.
                    return JobHandlerResult.SUCCESS;
                }

                try {
                    handleMessages(messages);
                } catch (ServerDownException e) {
                    SbmLogger.logErrorWithException("Got server down error in messages without server failure support!", e);
                    // ServerDownException only ends this loop; the code after it still decides
                    // whether the second phase runs.
                    break;
                } catch (ServerNoResponseException e) {
                    SbmLogger.logWarning("Got 502 from server. Server is down");
                    // The delay comes from the current state, read again after the handler ran,
                    // rather than from the reconnect time used at the start.
                    long delay = serverStatus.getState().getDelay();

                    if (delay > 0) {
                        SbmLogger.logWarning("Server is down, will try again in: " + TimeUnit.MILLISECONDS.toSeconds(delay) + " seconds from now");
                        statusNotifier.fire(EventRelay.EventType.Error);
                        retryScheduler.scheduleRetryJobAfter(delay);
                    }
                    break;
                } catch (MessageHandleException e) {
                    // A handler that returned false stops the loop. Its message stays in the
                    // store, and the later messages in that batch are not tried in this phase.
                    break;
                }

                if (messages == null || messages.isEmpty()) {
                    break;
                }
            }

            // Failure mode drains only the first loop and skips both the partial-down check and
            // the completed-messages loop.
            if (inServerFailureMode) {
                SbmLogger.logInfo("We are in server down mode, we will not continue to scan the DB for messages now");
                return JobHandlerResult.SUCCESS;
            }

            ConnectionState previousState = serverStatus.getPreviousState();
            if (previousState.isDown()) { // if we are on partial down, we should schedule job for later
                long reconnectTime = previousState.getReconnectTime();
                long delay = reconnectTime - System.currentTimeMillis();
                if (delay > 0) {
                    SbmLogger.logWarning("Server is partially down, not trying to send messages to server until: " + reconnectTime + ". schedule in: " + TimeUnit.MILLISECONDS.toSeconds(delay) + " seconds from now");
                    retryScheduler.scheduleRetryJobAfter(delay);
                }
                return JobHandlerResult.SUCCESS;
            }

            // Second phase: drains getCompleted in batches. Unlike the first loop, every stop here
            // returns from executeJob directly.
            while (true) {
                List<RetryMsg> messages;
                try {
                    SbmLogger.logInfo("calling findMsgsWithServerFailureSupport");
                    messages = db.getCompleted();
                } catch (Exception e) {
                    SbmLogger.logErrorWithException("Could not select all retry messages from DB. Exiting service.", e);
                    return JobHandlerResult.FAILURE;
                }
                try {
                    handleMessages(messages);
                } catch (ServerDownException e) {
                    // Called before reading the previous state's delay, so the delay is read after
                    // the state has been marked.
                    serverStatus.markPartiallyDown();
                    long delay = serverStatus.getPreviousState().getDelay();
                    if (delay > 0) {
                        SbmLogger.logWarning("Server is partially down, will try again in: " + TimeUnit.MILLISECONDS.toSeconds(delay) + " seconds from now");
                        retryScheduler.scheduleRetryJobAfter(delay);
                    }
                    return JobHandlerResult.SUCCESS;
                } catch (ServerNoResponseException e) {
                    SbmLogger.logWarning("Got 502 from server. Server is down");
                    serverStatus.getDelay();
                    long delay = serverStatus.getState().getDelay();

                    if (delay > 0) {
                        SbmLogger.logWarning("Server is down, will try again in: " + TimeUnit.MILLISECONDS.toSeconds(delay) + " seconds from now");
                        retryScheduler.scheduleRetryJobAfter(delay);
                    }
                    return JobHandlerResult.SUCCESS;
                } catch (MessageHandleException e) {
                    return JobHandlerResult.SUCCESS;
                }

                if (messages == null || messages.isEmpty()) {
                    break;
                }
            }



        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to executeJob RetryMsgQueueJobHandler", e);
            return JobHandlerResult.FAILURE;
        }

        return JobHandlerResult.SUCCESS;
    }

    /**
     * Processes a batch in list order. It either finishes the whole batch or throws at the first
     * message that cannot be sent: MessageHandleException when a handler returns false, or the
     * handler's server exception after that message's priority is lowered. A null or empty list
     * only logs. Exceptions from valueOf and from the direct db.update call are not caught here.
     */
    private void handleMessages(List<RetryMsg> messages) throws MessageHandleException, ServerDownException, ServerNoResponseException {
        if (messages == null || messages.isEmpty()) {
            SbmLogger.logInfo("No messages in retry DB");
            return;
        }
        SbmLogger.logInfo("There are " + messages.size() + " messages in retry DB");

        long id;
        String shortUrl;
        for (final RetryMsg msg : messages) {
            Long idObject = msg.id;
            id = (idObject != null) ? idObject : -1;
            // A message with no target url gets an empty shortUrl and is still sent.
            if (msg.targetUrl != null && !msg.targetUrl.isEmpty()) {
                if (isNullUrl(msg.targetUrl)) {
                    // A url on the null host is passed straight to db.update and skipped without a
                    // TTL check or a handler.
                    db.update(msg);
                    continue;
                }
                int questionMarkIndex = msg.targetUrl.indexOf("?");
                shortUrl = msg.targetUrl.substring(0, questionMarkIndex == -1 ? msg.targetUrl.length() : questionMarkIndex);
            } else {
                shortUrl = "";
            }

            // An expired message goes to deleteMessage and is skipped without calling its handler;
            // getTtl is treated as an epoch-millisecond deadline.
            if (msg.getTtl() < System.currentTimeMillis()) {
                SbmLogger.logWarning("TTL passed for message [" + id + " " + shortUrl + "]. Deleting from DB.");
                deleteMessage(msg);
                continue;
            }

            boolean handleResult = false;
            RetryMsgType type = RetryMsgType.valueOf(msg.retryType);
            RetryMsgHandler sendHandler = handlerFactory.createRetrySendMsgHandler(type);
            if (sendHandler == null) {
                // A missing handler counts as success, so the message goes to deleteMessage
                // instead of stopping the batch.
                handleResult = true;
                SbmLogger.logError("Failed to create handler for msg: [#" + id + " : " + msg.retryType + " " + shortUrl + "]");
            } else {
                SbmLogger.logInfo("Start handling msg: [#" + id + " : " + msg.retryType + " " + shortUrl + "]");
                try {
                    handleResult = sendHandler.handleMsg(msg);
                } catch (ServerDownException | ServerNoResponseException e) {
                    // The failing message gets priority 0 before the exception is rethrown for
                    // executeJob to pick a delay; the rest of the batch is left untouched.
                    lowerPriority(msg);
                    throw e;
                }
            }

            if (handleResult) {
                SbmLogger.logInfo("Handling msg: [#" + id + " : " + msg.retryType + " " + shortUrl + "] succeeded. Deleting msg from DB.");
                deleteMessage(msg);
            } else {
                SbmLogger.logInfo("Handling msg [#" + id + " : " + msg.retryType + " " + shortUrl + "] failed. Stop retry service.");
                // Throwing ends the batch so later messages are not sent ahead of this one;
                // executeJob catches it and stops the current loop.
                throw new MessageHandleException();
            }
        }

    }

    private boolean isNullUrl(String url) {
        if (url.startsWith("http://null/") || url.startsWith("https://null/")) {
            SbmLogger.logWarning("Bad url (will be removed) : " + url);
            return true;
        }

        return false;
    }


    // sets the message priority to 0 and stores it again
    private void lowerPriority(RetryMsg msg) {
        // Skips the insert when the priority is already 0, so a message that keeps failing is not
        // re-inserted on every attempt.
        if (msg.getPriority().intValue() != 0) {
            msg.setPriority(0);
            db.insert(msg);
        }
    }

    /**
     * Ignores a null message and logs store errors instead of rethrowing them, so the batch
     * continues after a failed update.
     */
    private void deleteMessage(RetryMsg msg) {
        if (msg != null) {
            try {
                db.update(msg);
            } catch (Exception e) {
                SbmLogger.logErrorWithException("Could not delete message from DB", e);
            }
        }
    }

    @Override
    public String getJobHandlerType() {
        return "RETRY_MSG_QUEUE_JOB";
    }
}
