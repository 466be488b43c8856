/*
 * Dagger factory for DeviceMsgQueueJobHandler. It holds providers for the store and the
 * send-handler factory, and on each get it asks both for a value and passes them to newInstance.
 */
package app.jobs2;

import app.policy.RetryStore;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceMsgQueueJobHandlerFactory implements Factory<DeviceMsgQueueJobHandler> {
    private final Provider<RetryStore> dbProvider;
    private final Provider<RetrySendMsgHandlerFactory> handlerFactoryProvider;

    public DeviceMsgQueueJobHandlerFactory(
            Provider<RetryStore> dbProvider, Provider<RetrySendMsgHandlerFactory> handlerFactoryProvider) {

        this.dbProvider = dbProvider;
        this.handlerFactoryProvider = handlerFactoryProvider;
    }

    /**
     * Static entry point that wraps the two providers, equivalent to calling the constructor.
     */
    public static DeviceMsgQueueJobHandlerFactory create(
            Provider<RetryStore> dbProvider, Provider<RetrySendMsgHandlerFactory> handlerFactoryProvider) {

        return new DeviceMsgQueueJobHandlerFactory(dbProvider, handlerFactoryProvider);
    }

    @Override
    public DeviceMsgQueueJobHandler get() {
        // Builds a new handler on every call; whether the store and factory are shared between
        // handlers depends on the providers.
        return newInstance(dbProvider.get(), handlerFactoryProvider.get());
    }

    public static DeviceMsgQueueJobHandler newInstance(RetryStore db,
                                                       RetrySendMsgHandlerFactory handlerFactory) {
        return new DeviceMsgQueueJobHandler(db, handlerFactory);
    }
}
