package tracking;

import androidx.work.Data;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayDeque;
import java.util.Deque;

import app.logging2.SbmLogger;

/**
 * Keeps, in memory only, the latest work that WorkScheduler enqueued one-time and the latest runs
 * that BaseWorker finished, so the SDK log tells what ran, when and how long it took.
 */
public class WorkManagerInMemoryTracker {

    private static final int MAX_ENTRIES = 50;

    private final Deque<String> scheduledWork = new ArrayDeque<>();
    private final Deque<String> workerRuns = new ArrayDeque<>();

    public synchronized void trackScheduledWork(WorkSpec workSpec) {
        String entry = "scheduled " + workSpec.workerClassName + " [id=" + workSpec.id
                + ", delay=" + workSpec.initialDelay + "ms] at " + System.currentTimeMillis();
        add(scheduledWork, entry);
        SbmLogger.logVerbose(entry);
    }

    public synchronized void trackWorkerRun(Class<?> workerClass, Data inputData, long startTime, int runAttemptCount) {
        long duration = System.currentTimeMillis() - startTime;
        // Workers that WorkScheduler.createWorker builds by hand have no input data.
        Object inputKeys = inputData == null ? "[]" : inputData.getKeyValueMap().keySet();
        String entry = "ran " + workerClass.getSimpleName() + " [attempt=" + runAttemptCount
                + ", took=" + duration + "ms, input=" + inputKeys + "] at " + startTime;
        add(workerRuns, entry);
        SbmLogger.logVerbose(entry);
    }

    private static void add(Deque<String> entries, String entry) {
        if (entries.size() == MAX_ENTRIES) {
            entries.removeFirst();
        }
        entries.addLast(entry);
    }
}
