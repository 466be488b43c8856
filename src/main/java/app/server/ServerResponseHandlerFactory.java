/*
 * Builds ServerResponseHandler instances for Dagger from four javax.inject providers. create wraps
 * the providers in a factory. Each get call asks every provider for a value and passes the values
 * to newInstance, which calls the constructor directly, so each call yields a new handler. Whether
 * the dependencies are shared between handlers depends on what the providers return.
 */
package app.server;

import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;

import app.prefs.AuthorizationTracker;
import app.connection.state.ConnectionStateSource;
import javax.inject.Provider;

public final class ServerResponseHandlerFactory implements Factory<ServerResponseHandler> {

    /**
     * Held unresolved so that each dependency is fetched only when get runs, not when the factory
     * is built.
     */
    private final Provider<ConnectionStateSource> connectionStateProvider;
    private final Provider<Utils> utilsProvider;
    private final Provider<AuthorizationTracker> authManagerProvider;
    private final Provider<LocalServerService> localServerProvider;

    public ServerResponseHandlerFactory(Provider<ConnectionStateSource> connectionStateProvider, Provider<Utils> utilsProvider,
                                        Provider<AuthorizationTracker> authManagerProvider,
                                        Provider<LocalServerService> localServerProvider) {
        this.connectionStateProvider = connectionStateProvider;
        this.utilsProvider = utilsProvider;
        this.authManagerProvider = authManagerProvider;
        this.localServerProvider = localServerProvider;
    }

    /**
     * Static path for callers that already hold resolved dependencies, bypassing the providers.
     */
    public static ServerResponseHandler newInstance(ConnectionStateSource connectionState, Utils utils,
                                                    AuthorizationTracker authManager, LocalServerService localServer) {
        return new ServerResponseHandler(connectionState, utils, authManager, localServer);
    }

    public static ServerResponseHandlerFactory create(Provider<ConnectionStateSource> connectionStateProvider,
                                                      Provider<Utils> utilsProvider,
                                                      Provider<AuthorizationTracker> authManagerProvider,
                                                      Provider<LocalServerService> localServerProvider) {
        return new ServerResponseHandlerFactory(connectionStateProvider, utilsProvider, authManagerProvider, localServerProvider);
    }

    @Override
    public ServerResponseHandler get() {
        // The provider values must follow the constructor's parameter order: connection state,
        // utils, authorization tracker, local server service.
        return newInstance(this.connectionStateProvider.get(), this.utilsProvider.get(), this.authManagerProvider.get(), this.localServerProvider.get());
    }
}
