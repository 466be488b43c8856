package app.jobs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.connection.state.ServerConnectionState;
import app.database.DatabaseManager;
import app.policy.RetryStore;
import retry.RetryMsgType;
import ui.EventRelay;

@RunWith(RobolectricTestRunner.class)
public class RetryMsgQueueJobHandlerTest {
    private final RetryStore store =
            new DatabaseManager(ApplicationProvider.getApplicationContext(), () -> null).getRetryStore();
    private final List<String> sent = new ArrayList<>();
    /** Jobs the handlers enqueue: "type delay". */
    private final List<String> enqueued = new ArrayList<>();
    private final IJobEnqueue jobs = (IJobEnqueue) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IJobEnqueue.class}, (proxy, method, args) -> {
                enqueued.add(args[0] + " " + args[1]);
                return null;
            });
    /** Every message is sent by payload; "down" gets no answer from the server (502). */
    private final RetrySendMsgHandlerFactory handlers = type -> msg -> {
        if ("down".equals(msg.payload)) {
            throw new ServerNoResponseException("502");
        }
        return sent.add(type + ":" + msg.payload);
    };

    private RetryMsg msg(String payload, RetryMsgType type, long ttl, int priority) {
        RetryMsg msg = new RetryMsg("https://gw/" + payload, type.name(), "Post", payload, "", 3, ttl, priority);
        store.insert(msg);
        return msg;
    }

    @Test
    public void retryQueueSendsUntilTheServerIsDownThenWaitsForIt() {
        long later = System.currentTimeMillis() + 60_000;
        msg("expired", RetryMsgType.GENERAL, 1L, 3);
        msg("first", RetryMsgType.GENERAL, later, 2);
        msg("down", RetryMsgType.GENERAL, later, 1);
        ServerConnectionState server = new ServerConnectionState();
        RetryMsgQueueJobHandler handler = new RetryMsgQueueJobHandler(null, store, handlers, server,
                new RetryMsgQueueScheduler(store, jobs), new EventRelay());

        assertEquals(IJobHandler.JobHandlerResult.SUCCESS,
                handler.executeJob(Collections.singletonMap("checkConnectivity", false), null));

        assertEquals(Arrays.asList("GENERAL:first"), sent);
        assertNull(store.getByUrl("https://gw/expired"));
        assertNull(store.getByUrl("https://gw/first"));
        // the unanswered message stays, lowered to priority 0, and the job comes back after the back-off
        assertEquals(0, store.getByUrl("https://gw/down").getPriority().intValue());
        assertTrue(server.getState().isDown());
        assertEquals(Arrays.asList("RETRY_MSG_QUEUE_JOB 60000"), enqueued);

        // while the server is down, nothing is sent and the job is put off again
        handler.executeJob(Collections.singletonMap("checkConnectivity", false), null);
        assertEquals(1, sent.size());
        assertEquals(2, enqueued.size());
    }

    @Test
    public void deviceQueueSendsItsNetworkMessagesOnly() {
        long later = System.currentTimeMillis() + 60_000;
        msg("wifi", RetryMsgType.NETWORK_SECURITY, later, 0);
        msg("general", RetryMsgType.GENERAL, later, 0);

        assertEquals(IJobHandler.JobHandlerResult.SUCCESS,
                new DeviceMsgQueueJobHandler(store, handlers).executeJob(null, null));

        assertEquals(Arrays.asList("NETWORK_SECURITY:wifi"), sent);
        assertEquals(1, store.countAll());
    }

    @Test
    public void deviceQueueLeavesARefusedMessageForALaterRun() {
        msg("refused", RetryMsgType.NETWORK_SECURITY, System.currentTimeMillis() + 60_000, 0);
        int[] tries = {0};
        // refuses the message; a run that kept asking again would have it sent at the third try
        RetrySendMsgHandlerFactory refusing = type -> msg -> ++tries[0] >= 3;

        assertEquals(IJobHandler.JobHandlerResult.SUCCESS,
                new DeviceMsgQueueJobHandler(store, refusing).executeJob(null, null));

        assertEquals(1, tries[0]);
        assertEquals(1, store.countPending());
    }
}
