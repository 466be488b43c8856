package app.concurrency.android;

import reactivex.Scheduler;
import androidplugins.SchedulerPlugins;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Holds the shared scheduler that runs work on the Android main thread.
 */
public final class AndroidSchedulers {
    /**
     * MainThreadHolder is loaded only when this callable first reads it. By Java class
     * initialization, the main-thread Handler is created at that point and exactly once.
     */
    private static final Scheduler mainThreadScheduler =
            SchedulerPlugins.initialize(new Callable<Scheduler>() {
                @Override public Scheduler call() {
                    return AndroidSchedulers.MainThreadHolder.scheduler;
                }
            });


    /**
     * A {@link Scheduler} which executes actions on the Android main thread,
     * passed through the plugin lookup hook.
     */
    public static Scheduler mainThread() {
        // The lookup hook runs on every call, so a replacement scheduler can be swapped in.
        return SchedulerPlugins.onLookup(mainThreadScheduler);
    }

    private static final class MainThreadHolder {
        /**
         * With async false, messages are posted as ordinary synchronous messages and respect sync
         * barriers.
         */
        static final Scheduler scheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
