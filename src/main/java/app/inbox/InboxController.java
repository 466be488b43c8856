/*
 * Keeps the stored inbox in step with push messages: received messages are checked against stored
 * push ids, saved, and the oldest entries purged once a configured total is passed. A tapped
 * notification marks its stored message read. Each database step runs in a callback queued on
 * DatabaseController, and state writes go through a MessageUpdateTask run by TaskRunner, which
 * reports the change to InboxEventReporter and, on success, cancels the shown notification.
 * handleNotification is the one path that reads the DAO without the queue.
 */
package app.inbox;

import android.content.Context;

import actions.ActionController;

import app.database2.DatabaseController;
import app.inbox2.InboxDao;
import app.inbox2.InboxMessageEntity;
import app.log.D360Logger;
import app.notification.NotificationPresenter;

import com.zenleren.sdk.D360InboxMessage;
import com.zenleren.sdk.tracking.d360.inbox.InboxMessage;

import d360.D360InboxListener;
import d360.D360Listener;

import notification.NotificationBuilder;

import push.notification.PushListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class InboxController implements PushListener {
    private Context context;
    private DatabaseController database;
    private com.zenleren.sdk.D360Options.Counters inboxConfig;
    private InboxEventReporter eventReporter;

    /**
     * Null by default; each use below checks for null first, so the database work still runs and
     * only the listener calls are skipped.
     */
    private D360InboxListener inboxListener = null;

    public InboxController(Context context, com.zenleren.sdk.D360Options.Counters inboxConfig, ActionController actionController, DatabaseController database, InboxEventReporter eventReporter) {
        this.context = context;
        this.inboxConfig = inboxConfig;
        this.eventReporter = eventReporter;
        this.database = database;
    }

    /**
     * Returns null both when no row has this push id and when the stored row can't be rebuilt, the
     * latter only logged, so callers treat a corrupt row like a missing one.
     */
    private InboxMessage findMessageByPushId(InboxDao dao, String pushId) {
        InboxMessageEntity entity = dao.findByPushId(pushId);

        if(entity != null) {
            try {
                return InboxMessage.fromPush(entity);

            } catch (MissingFieldException e) {
                D360Logger.debug("[InboxController#findMessageByPushId()] The inbox message found in DB is incorrect! "+e.getMessage());

            } catch (JSONException e) {
                D360Logger.debug("[InboxController#findMessageByPushId()] Unable to create an inbox message from JSON payload found in DB! "+e.getMessage());
            }
        }

        return null;
    }

    @Override
    public void onNotificationTapped(Context context, final String pushId) {
        // The tap is written in two queued steps: this task finds the message and sets its read
        // flag, then updateMessageState queues the task that writes it.
        database.enqueueTask(InboxDao.class, new DatabaseController.TaskCallback<InboxDao>() {

            @Override
            public void onSuccess(InboxDao dao) {
                InboxMessage message = findMessageByPushId(dao, pushId);

                if(message != null) {
                    message.getState().setRead(true);
                    updateMessageState(message, message.getState(), createCompletionListener(message));
                }
            }

            @Override
            public void onFailure() {
                D360Logger.warn("[InboxController#onPushNotificationTapped()] Unable to update the inbox message related to the Push Notification id: "+pushId + ". No DB connection");
            }
        });
    }

    /**
     * MessageTask.onComplete calls onShown only when the write succeeded, and that is passed on as
     * onMessageClicked; a skipped or failed write arrives as onDismissed and is only logged.
     */
    private D360Listener createCompletionListener(final InboxMessage message) {
        return new D360Listener() {

            @Override
            public void onShown() {
                if(getInboxListener() != null && message != null) {
                    getInboxListener().onMessageClicked(message);
                }
            }

            @Override
            public void onDismissed() {
                D360Logger.warn("[InboxController#onPushNotificationTapped()] Message completion listener called with an error whe updating the message: "+message +". Unable to update the message's state after tapping on related notification.");
            }
        };
    }

    @Override
    public boolean handleNotification(NotificationBuilder notificationBuilder, String pushId) {
        // Because of the short-circuit, findByPushId runs only for inbox notifications, and the
        // result is true only when that push id is already stored.
        InboxDao database = (InboxDao) this.database.getGatewayForClass(InboxDao.class);
        return notificationBuilder.isInbox() && database.findByPushId(pushId) != null;
    }

    D360InboxListener getInboxListener() {
        return inboxListener;
    }

    /**
     * A message whose external id matches a stored push id is skipped; one with no external id is
     * never checked and is always stored.
     */
    public void onMessageReceived(final InboxMessage message) {
        database.enqueueTask(InboxDao.class, new DatabaseController.TaskCallback<InboxDao>() {
            @Override
            public void onSuccess(InboxDao dao) {
                if(message.getExternalId() != null && findMessageByPushId(dao, message.getExternalId()) != null) {
                    D360Logger.debug("[InboxController#onMessageReceived()] A message with the same pushId already exists. Skipping");
                    return;
                }

                // The entity is created before counting, so entryCount includes it: with a total
                // of 100 and 100 rows stored, the count is 101 and one entry is purged.
                InboxMessageEntity entity = (InboxMessageEntity) dao.create(new InboxMessageEntity(message));
                long entryCount = dao.count();

                // remove oldest entries is a new entry will make the limit overrun
                if(inboxConfig != null && inboxConfig.getTotal() > 0 && entryCount > inboxConfig.getTotal()) {
                    // A missing config or a total of zero or below disables the cap. The age
                    // argument comes from getCount(), and purged messages reach onInboxLoaded
                    // together, only if at least one was rebuilt.
                    List<D360InboxMessage> purgedMessages = purgeUntilMaxCount(dao, entryCount, inboxConfig.getTotal(), inboxConfig.getCount());

                    if (inboxListener != null && purgedMessages.size() > 0) {
                        inboxListener.onInboxLoaded(purgedMessages);
                    }
                }

                // Reported only when the created row has a positive id, with the message date
                // replaced by the stored creation time.
                if(inboxListener != null && entity != null && entity.getId() > 0) {
                    message.setDate(entity.getCreatedAt());
                    inboxListener.onMessageDismissed(message);
                }
            }

            @Override
            public void onFailure() {
                D360Logger.warn("[InboxController#onMessageReceived()] Unable to save the message received. No DB connection while processing the message: " + message);
            }
        });
    }

    /**
     * Works through the filters from buildFetchRequests in order until currentCount reaches
     * maxMessagesCount or the filters run out, in which case the count can stay above the limit.
     * Example: count 103, limit 100; a first filter with 2 rows deletes both (101), and the next
     * filter's first row brings it to 100 and ends both loops.
     */
    List<D360InboxMessage> purgeUntilMaxCount(InboxDao dao, long currentCount, long maxMessagesCount, long maxMessageAge) {
        D360Logger.debug("[InboxController#purgeUntilMaxCount()] Purging inbox maxMessagesCount: "+maxMessagesCount+", currentCount: "+currentCount);

        ArrayList<D360InboxMessage> purgedMessages = new ArrayList<>();
        Iterator<com.zenleren.sdk.InboxFilter> requestsIt = InboxFetchRequest.buildFetchRequests(maxMessageAge).iterator();

        while(currentCount > maxMessagesCount && requestsIt.hasNext()) {
            com.zenleren.sdk.InboxFilter request = requestsIt.next();
            ArrayList<InboxMessageEntity> entities = dao.queryMessages(request);
            Collections.reverse(entities);

            Iterator<InboxMessageEntity> it = entities.iterator();
            D360Logger.debug("[InboxController#purgeUntilMaxCount()] Executing purge request: "+request+", has: "+entities.size()+" entries");

            while(currentCount > maxMessagesCount && it.hasNext()) {
                InboxMessageEntity entity = it.next();
                // The row is deleted and counted even if it can't be rebuilt below, so the
                // returned list can be shorter than the number of deletions.
                dao.deleteMessage(entity);
                currentCount--;

                try {
                    purgedMessages.add(InboxMessage.fromPush(entity));
                } catch (MissingFieldException e) {
                    D360Logger.debug("[InboxController#purgeUntilMaxCount()] Invalid InboxMessage model received. Message: " + e.getMessage());
                } catch (JSONException e) {
                    D360Logger.debug("[InboxController#purgeUntilMaxCount()] Invalid JSON model. Message: " + e.getMessage());
                }
            }
        }

        return purgedMessages;
    }

    /**
     * The state is set on the message only when the queued task starts. With no database
     * connection nothing is written and the listener gets onDismissed.
     */
    public void updateMessageState(final InboxMessage message, final D360InboxMessage.InboxState state, final D360Listener listener) {
        database.enqueueTask(InboxDao.class, new DatabaseController.TaskCallback<InboxDao>() {

            @Override
            public void onSuccess(InboxDao dao) {
                message.setState(state);

                MessageUpdateTask task = new MessageUpdateTask(context, message, dao, eventReporter, listener);
                (new TaskRunner()).execute(task);
            }

            @Override
            public void onFailure() {
                D360Logger.warn("[InboxController#update()] Unable to update the inbox message. No DB connection while processing the message: " + message);

                if(listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    /**
     * run sets succeeded and onComplete turns it into onShown or onDismissed. succeeded starts
     * false, so a run that never sets it is reported as a failure.
     */
    private static abstract class BaseInboxTask implements TaskRunner.Task {
        Context context;
        InboxDao database;
        boolean succeeded = false;
        String errorMessage = "";
        D360Listener completionListener;
        InboxEventReporter reporter;

        BaseInboxTask(Context context, InboxDao database, InboxEventReporter reporter, D360Listener completionListener) {
            this.context = context;
            this.database = database;
            this.completionListener = completionListener;
            this.reporter = reporter;
        }

        @Override
        public void onComplete() {
            if(completionListener != null) {
                if(succeeded) {
                    completionListener.onShown();
                } else {
                    completionListener.onDismissed();
                }
            }
        }

        protected void cancelNotification(InboxMessage message) {
            if(message.getNotificationId() > 0) {
                NotificationPresenter.cancel(context, message.getNotificationId());
            }
        }
    }

    private static abstract class MessageTask extends BaseInboxTask {
        InboxMessage message;

        MessageTask(Context context, InboxMessage message, InboxDao database, InboxEventReporter reporter, D360Listener completionListener) {
            super(context, database, reporter, completionListener);
            this.message = message;
        }

        /**
         * The notification is cancelled before the listener hears, and only on success.
         */
        @Override
        public void onComplete() {
            if(succeeded) {
                cancelNotification(message);
            }

            super.onComplete();
        }

        /**
         * Returns null and marks the task failed when the message has no positive database id; a
         * null from findById must still be handled by the caller.
         */
        protected InboxMessageEntity loadDbMessage() {
            if(message.getDbId() <= 0) {
                errorMessage = "The inbox message does not have DB ID. Aborting";
                D360Logger.warn("[InboxController.MessageTask.startProcessing()] " + errorMessage);
                succeeded = false;
                return null;
            }

            return database.findById(message.getDbId());
        }
    }

    private static class MessageUpdateTask extends MessageTask {
        MessageUpdateTask(Context context, InboxMessage message, InboxDao database, InboxEventReporter reporter, D360Listener messageListener) {
            super(context, message, database, reporter, messageListener);
        }

        @Override
        public void run() {
            InboxMessageEntity entity = loadDbMessage();

            if(entity != null) {
                // Copied before the row is overwritten so the reporter can compare old and new
                // flags.
                InboxMessageState oldState = new InboxMessageState(entity.getState());

                entity.setState(message.getState().getFlags());
                entity = database.updateMessage(entity);

                // Success means the row returned by updateMessage carries exactly the requested
                // flags; only then is the change reported.
                if(entity.getState() == message.getState().getFlags()) {
                    succeeded = true;
                    reporter.reportStateChange(message, oldState, message.getState());

                } else {
                    succeeded = false;
                    errorMessage = "Error while updating the InboxMessage in DB";
                }
            } else {
                // A missing row leaves succeeded false, so the listener gets onDismissed.
                D360Logger.debug("[InboxController.MessageUpdateTask.startProcessing()] Massage with ID=" + message.getDbId() + " was not found");
            }
        }
    }
}
