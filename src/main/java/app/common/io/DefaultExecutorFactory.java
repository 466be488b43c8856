/*
 * Builds a single-thread executor whose tasks wait in an unbounded queue, wrapped so callers
 * cannot cast it back and reconfigure the pool.
 */
package app.common.io;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {

    @Override
    public ExecutorService newExecutor(ThreadFactory threadFactory, int workQueueSize) {
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue(),
                threadFactory);
        // Lets the only core thread exit after 60 idle seconds, so an idle executor holds no
        // thread.
        executor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(executor);
    }
}
