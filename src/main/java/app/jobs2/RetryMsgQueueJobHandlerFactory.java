/*
 * Dagger factory for RetryMsgQueueJobHandler. It keeps one provider for each constructor
 * dependency: utils, store, send-handler factory, connection state source, scheduler and event
 * relay. On each get it takes a value from every provider and passes them, in that order, to
 * newInstance, which calls the handler constructor.
 */
package app.jobs2;

import app.connection.state.ConnectionStateSource;
import app.policy.RetryStore;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerFactory;
import dagger.internal.Factory;
import ui.EventRelay;
import javax.inject.Provider;

public final class RetryMsgQueueJobHandlerFactory implements Factory<RetryMsgQueueJobHandler> {
    /**
     * Each provider is read on every get call, so a provider that returns new objects gives each
     * handler its own dependency.
     */
    private final Provider<Utils> utilsProvider;
    private final Provider<RetryStore> dbProvider;
    private final Provider<RetrySendMsgHandlerFactory> handlerFactoryProvider;
    private final Provider<ConnectionStateSource> serverStatusProvider;

    private final Provider<RetryMsgQueueScheduler> retrySchedulerProvider;
    private final Provider<EventRelay> statusNotifierProvider;

    public RetryMsgQueueJobHandlerFactory(Provider<Utils> utilsProvider,
                                          Provider<RetryStore> dbProvider, Provider<RetrySendMsgHandlerFactory> handlerFactoryProvider,
                                          Provider<ConnectionStateSource> serverStatusProvider,
                                          Provider<RetryMsgQueueScheduler> retrySchedulerProvider,
                                          Provider<EventRelay> statusNotifierProvider) {
        this.utilsProvider = utilsProvider;
        this.dbProvider = dbProvider;
        this.handlerFactoryProvider = handlerFactoryProvider;
        this.serverStatusProvider = serverStatusProvider;
        this.retrySchedulerProvider = retrySchedulerProvider;
        this.statusNotifierProvider = statusNotifierProvider;
    }

    /**
     * Static entry point equivalent to the constructor, taking the providers in the same order.
     */
    public static RetryMsgQueueJobHandlerFactory create(
            Provider<Utils> utilsProvider,
            Provider<RetryStore> dbProvider,
            Provider<RetrySendMsgHandlerFactory> handlerFactoryProvider,
            Provider<ConnectionStateSource> serverStatusProvider, Provider<RetryMsgQueueScheduler>
            retrySchedulerProvider, Provider<EventRelay> statusNotifierProvider) {
        return new RetryMsgQueueJobHandlerFactory(utilsProvider, dbProvider, handlerFactoryProvider,
                serverStatusProvider, retrySchedulerProvider, statusNotifierProvider);
    }

    @Override
    public RetryMsgQueueJobHandler get() {
        // Builds a new handler on every call; whether the dependencies are shared between handlers
        // depends on the providers given.
        return newInstance(utilsProvider.get(), dbProvider.get(), handlerFactoryProvider.get
                (), serverStatusProvider.get(), retrySchedulerProvider.get(),
                statusNotifierProvider.get());
    }

    /**
     * Builds a handler directly from already resolved dependencies, in the handler constructor's
     * parameter order, without going through any provider.
     */
    public static RetryMsgQueueJobHandler newInstance(Utils utils, RetryStore db, RetrySendMsgHandlerFactory handlerFactory,
                                                      ConnectionStateSource serverStatus, RetryMsgQueueScheduler retryScheduler,
                                                      EventRelay statusNotifier) {
        return new RetryMsgQueueJobHandler(utils, db, handlerFactory, serverStatus, retryScheduler, statusNotifier);
    }
}
