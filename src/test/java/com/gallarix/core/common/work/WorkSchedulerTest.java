package com.gallarix.core.common.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tracking.WorkManagerInMemoryTracker;

@RunWith(RobolectricTestRunner.class)
public class WorkSchedulerTest {

    /** A worker of the SDK's kind: BaseWorker runs it only once its component was created. */
    public static class SyncWorker extends BaseWorker {
        int runs;

        public SyncWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        void inject(WorkManagerInMemoryTracker tracker) {
            setComponentWasCreated();
            BaseWorkerMembersInjector.injectWorkManagerInMemoryTracker(this, tracker);
        }

        @Override
        public Result doWork(Data inputData) {
            runs++;
            return Result.success();
        }
    }

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void uniqueWorkIsNamedByKindAndWorkerAndCancelledUnderBothNames() throws Exception {
        try {
            WorkManager.initialize(context, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run set WorkManager up already
        }
        WorkManager workManager = WorkManager.getInstance(context);
        WorkScheduler scheduler = new WorkScheduler(() -> workManager, new WorkManagerInMemoryTracker(), new WorkerFactory(context));

        scheduler.enqueueOneTimeWork(scheduler.newOneTimeWorkRequestBuilder(SyncWorker.class)
                .setInitialDelay(1, TimeUnit.HOURS).build(), ExistingWorkPolicy.KEEP);
        scheduler.enqueuePeriodicWork(scheduler.newPeriodicWorkRequestBuilder(SyncWorker.class, TimeUnit.HOURS.toMillis(6)).build(),
                ExistingPeriodicWorkPolicy.KEEP);

        WorkInfo oneTime = single(workManager.getWorkInfosForUniqueWork("OneTime_WorkSchedulerTest$SyncWorker").get(5, TimeUnit.SECONDS));
        WorkInfo periodic = single(workManager.getWorkInfosForUniqueWork("Periodic_WorkSchedulerTest$SyncWorker").get(5, TimeUnit.SECONDS));
        assertTrue(oneTime.getTags().contains("global_work_tag") && oneTime.getTags().contains("one_time_work_tag"));
        assertTrue(periodic.getTags().contains("global_work_tag") && periodic.getTags().contains("periodic_work_tag"));

        scheduler.cancelWork(SyncWorker.class);
        assertEquals(WorkInfo.State.CANCELLED, single(workManager.getWorkInfosForUniqueWork("OneTime_WorkSchedulerTest$SyncWorker").get(5, TimeUnit.SECONDS)).getState());
        assertEquals(WorkInfo.State.CANCELLED, single(workManager.getWorkInfosForUniqueWork("Periodic_WorkSchedulerTest$SyncWorker").get(5, TimeUnit.SECONDS)).getState());
    }

    @Test
    public void manuallyCreatedWorkerRunsOnlyAfterInjectionAndInjectsOnce() {
        WorkManagerInMemoryTracker tracker = new WorkManagerInMemoryTracker();
        WorkScheduler scheduler = new WorkScheduler(() -> null, tracker, new WorkerFactory(context));

        SyncWorker worker = scheduler.createWorker(SyncWorker.class);
        assertNotNull(worker);
        assertNull(worker.getInputData());
        assertEquals(BaseWorker.Result.failure(), worker.doWork());
        assertEquals(0, worker.runs);

        worker.inject(tracker);
        assertEquals(BaseWorker.Result.success(), worker.doWork());
        assertEquals(1, worker.runs);
        try {
            worker.inject(tracker);
            fail("a second injection must be refused");
        } catch (RuntimeException expected) {
        }
    }

    private static WorkInfo single(List<WorkInfo> infos) {
        assertEquals(1, infos.size());
        return infos.get(0);
    }
}
