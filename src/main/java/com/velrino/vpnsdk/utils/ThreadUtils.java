package com.velrino.vpnsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    /**
     * Every pool thread is named "BackThread", matching the label currentThreadName gives for any
     * non-main thread.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("BackThread");
            return thread;
        }
    };
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool(threadFactory);
    /**
     * A single scheduler thread, so scheduled tasks never overlap and a slow task delays the rest.
     * A repeating task that throws stops repeating.
     */
    private static final ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(1, threadFactory);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String currentThreadName() {
        return isMainThread() ? "MainThread" : "BackThread";
    }

    public static boolean isMainThread() {
        // myLooper() is null on threads without a looper, which then count as non-main.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * Run a task in the background
     * if we're on the main/UI thread
     * <p>
     * Otherwise, run on the calling thread.
     *
     * @param task the task to run
     */
    public static void runAsync(final Runnable task) {
        if (isMainThread()) {
            runInBackground(task);
        } else {
            task.run();
        }
    }

    public static ScheduledFuture<?> scheduleDelayed(Runnable task, long delayMs) {
        return scheduledPool.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> scheduleRepeating(Runnable task, long initialDelayMs, long delayMs) {
        return scheduledPool.scheduleWithFixedDelay(task, initialDelayMs, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Run a task in the background
     *
     * @param task the task to run
     */
    public static void runInBackground(final Runnable task) {
        // The Future is discarded, so an exception thrown by the task is never reported.
        cachedPool.submit(task);
    }

    /**
     * Run a task on the main/UI thread
     *
     * @param r the Runnable to execute on the main/UI thread
     */
    public static void runOnMainThread(final Runnable r) {
        // On the main thread the task runs before returning rather than being queued.
        if (isMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

}
