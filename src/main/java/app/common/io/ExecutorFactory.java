package app.common.io;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Factory that creates {@link ExecutorService} instances.
 */
public interface ExecutorFactory {

    /**
     * Creates a new {@link ExecutorService}.
     *
     * @param threadFactory the factory that is used to create the threads
     * @return the executor service that has been created
     */
    ExecutorService newExecutor(ThreadFactory threadFactory, int workQueueSize);
}
