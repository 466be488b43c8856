package app.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.moengage.core.internal.executor.TaskResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A unique task runs in the background and is not queued again while it is in progress. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void uniqueTaskRunsOnceAtATime() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        Context context = ApplicationProvider.getApplicationContext();
        BaseTask task = new BaseTask(context) {
            @Override
            public TaskResult execute() {
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                result.a(true);
                finished.countDown();
                return result;
            }

            @Override
            public String getTaskTag() {
                return "UNIQUE_TEST_TASK";
            }

            @Override
            public boolean isUnique() {
                return true;
            }
        };
        TaskManager manager = TaskManager.getManager();
        assertTrue(manager.execute(task));
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertFalse(manager.submit(task));
        release.countDown();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // The tag is freed once the task is done.
        boolean again = false;
        for (int i = 0; i < 100 && !(again = manager.submit(task)); i++) {
            Thread.sleep(20);
        }
        assertTrue(again);
    }
}
