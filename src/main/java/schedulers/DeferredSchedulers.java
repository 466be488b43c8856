/*
 * Registers scheduler suppliers with SchedulerHooks when the class loads, and hands out the
 * primary and secondary schedulers. Each scheduler lives in its own holder class and is created
 * the first time a supplier's call touches that holder; the JVM runs that class initialization
 * once and thread-safely. The static block runs the hooks in a fixed order: initial, primary,
 * secondary, preloaded, tertiary.
 */
package schedulers;

import java.util.concurrent.Callable;

import plugins.SchedulerHooks;
import reactive.Scheduler;
import schedulerimpl.InitialScheduler;
import schedulerimpl.PreloadedScheduler;
import schedulerimpl.PrimaryScheduler;
import schedulerimpl.SecondaryScheduler;
import schedulerimpl.TertiaryScheduler;

public final class DeferredSchedulers {
    /**
     * Holds what initPrimaryScheduler returned. Only the primary and secondary hook results are
     * kept; the initial and tertiary ones are discarded.
     */
    static final Scheduler primaryScheduler;

    static final Scheduler secondaryScheduler;

    static {
        SchedulerHooks.initInitialScheduler(new InitialSchedulerSupplier());

        primaryScheduler = SchedulerHooks.initPrimaryScheduler(new PrimarySchedulerSupplier());

        secondaryScheduler = SchedulerHooks.initSecondaryScheduler(new SecondarySchedulerSupplier());

        // Called only for its effect; its return value is not kept.
        PreloadedScheduler.instance();

        SchedulerHooks.initTertiaryScheduler(new TertiarySchedulerSupplier());
    }

    /**
     * The stored scheduler passes through onPrimaryScheduler on every call, so callers get
     * whatever that hook returns.
     */
    public static Scheduler getPrimaryScheduler() {
        return SchedulerHooks.onPrimaryScheduler(DeferredSchedulers.primaryScheduler);
    }

    public static Scheduler getSecondaryScheduler() {
        return SchedulerHooks.onSecondaryScheduler(DeferredSchedulers.secondaryScheduler);
    }

    static final class InitialSchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return InitialSchedulerHolder.instance;
        }
    }

    static final class PrimarySchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return PrimarySchedulerHolder.instance;
        }
    }

    static final class SecondarySchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SecondarySchedulerHolder.instance;
        }
    }

    static final class TertiarySchedulerSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return TertiarySchedulerHolder.instance;
        }
    }

    static final class InitialSchedulerHolder {
        static final Scheduler instance = new InitialScheduler();
    }

    static final class PrimarySchedulerHolder {
        static final Scheduler instance = new PrimaryScheduler();
    }

    static final class SecondarySchedulerHolder {
        static final Scheduler instance = new SecondaryScheduler();
    }

    static final class TertiarySchedulerHolder {
        static final Scheduler instance = new TertiaryScheduler();
    }
}
