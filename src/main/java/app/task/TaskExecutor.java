/*
 * Runs work on two pools. On the cached pool jobs run concurrently; on the single-thread pool they
 * run one at a time in submission order. Tasks are wrapped in runnables that clear their
 * TaskManager tag when finished. Every job is also wrapped so that an Exception is logged instead
 * of reaching the pool thread.
 */
package app.task;

import logging.SdkLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public final class TaskExecutor {

    private final String tag = "Core_AsyncHandler";
    private final ExecutorService cachedPool = Executors.newCachedThreadPool();
    private final ExecutorService singlePool = Executors.newSingleThreadExecutor();

    /**
     * Static accessor that the anonymous runnable in runWork uses to build its log prefix.
     */
    public static final String getTag(TaskExecutor executor) {
        return executor.tag;
    }

    /**
     * The wrapper catches Exception only, so an Error thrown by the runnable still reaches the
     * pool thread. where is appended to the tag to show which entry point ran the job.
     */
    private Runnable logged(final Runnable runnable, final String where) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    SdkLogger.error(tag + where, e);
                }
            }
        };
    }

    public final void executeTask(Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        submitCached(new CachedTaskRunnable(task));
    }

    /**
     * Work goes directly to the cached pool through execute with its own catch block. It has no
     * tag bookkeeping and no deduplication.
     */
    public final void runWork(Work work) {
        Intrinsics.checkNotNullParameter(work, "work");
        cachedPool.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    work.execute();
                } catch (Exception e) {
                    SdkLogger.error(getTag(TaskExecutor.this) + " runWork() : ", e);
                }
            }
        });
    }

    public final void submitCached(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        // Any exception from the runnable is logged here; the Future that submit returns is
        // not kept.
        cachedPool.submit(logged(runnable, " submitCached() : "));
    }

    /**
     * Tasks given here all share one worker thread, so they never overlap each other. Each one
     * waits behind every earlier submission.
     */
    public final void submitTask(Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        submitSingle(new SingleTaskRunnable(task));
    }

    public final void submitSingle(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        singlePool.submit(logged(runnable, " submitSingle() : "));
    }
}
