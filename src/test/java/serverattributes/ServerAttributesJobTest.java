package serverattributes;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.DatabaseManager;
import app.policy.RetryStore;
import retry.RetryMsgType;
import support.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class ServerAttributesJobTest {

    @Test
    public void serverAttributesAreQueuedOnceAndTheRetryJobStarted() {
        RetryStore store = new DatabaseManager(ApplicationProvider.getApplicationContext(), () -> null).getRetryStore();
        List<String> started = new ArrayList<>();
        IJobEnqueue jobs = (IJobEnqueue) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IJobEnqueue.class}, (proxy, method, args) -> {
                    started.add((String) args[0]);
                    return null;
                });
        ServerAttributesJob job = new ServerAttributesJob(new ServerAttributesManager(
                new RetryMsgQueueScheduler(store, jobs), null, jobs, null, new TimeUtils()));

        assertEquals(IJobHandler.JobHandlerResult.SUCCESS,
                job.executeJob(Collections.singletonMap("extra_caller", "test"), null));
        job.executeJob(Collections.singletonMap("extra_caller", "test"), null);

        assertEquals(1, store.countForUrl(RetryMsgType.SERVER_ATTRIBUTES.name()));
        assertEquals(Collections.singletonList("RETRY_MSG_QUEUE_JOB"), started);
    }
}
