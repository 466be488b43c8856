/*
 * Dependency-injection factory for ServerApiClient, holding one provider per constructor
 * dependency: utilities, preferences store, resilient HTTP client, tracker, Android context and
 * common utilities. Nothing is resolved when the factory is created; each get resolves all six
 * providers and passes the results to newInstance, which calls the package-private constructor.
 * create and newInstance are static entry points, so wiring code can build either the factory or a
 * client directly.
 */
package app.remote;

import android.content.Context;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;

import app.prefs.PreferencesStore;
import javax.inject.Provider;

public final class ServerApiClientFactory implements Factory<ServerApiClient> {
    private final Provider<Utils> utilsProvider;

    private final Provider<PreferencesStore> sessionProvider;

    private final Provider<ResilientHttpClient> httpProvider;

    private final Provider<ITrackerUtils> trackerProvider;

    private final Provider<Context> contextProvider;

    private final Provider<CommonUtils> commonUtilsProvider;

    public ServerApiClientFactory(Provider<Utils> utilsProvider,
                                  Provider<PreferencesStore> sessionProvider,
                                  Provider<ResilientHttpClient> httpProvider,
                                  Provider<ITrackerUtils> trackerProvider,
                                  Provider<Context> contextProvider,
                                  Provider<CommonUtils> commonUtilsProvider) {
        this.utilsProvider = utilsProvider;
        this.sessionProvider = sessionProvider;
        this.httpProvider = httpProvider;
        this.trackerProvider = trackerProvider;
        this.contextProvider = contextProvider;
        this.commonUtilsProvider = commonUtilsProvider;
    }

    @Override
    public ServerApiClient get() {
        // Each get builds a new ServerApiClient, so a provider that returns new instances gives
        // each client fresh dependencies. The argument order must match the constructor: utils,
        // session store, HTTP client, tracker, context, common utils.
        return newInstance(utilsProvider.get(),
                sessionProvider.get(),
                httpProvider.get(),
                trackerProvider.get(),
                contextProvider.get(),
                commonUtilsProvider.get());
    }

    /**
     * Static construction path for callers that already hold the dependencies; it bypasses the
     * providers and needs no factory instance.
     */
    public static ServerApiClient newInstance(Utils utils,
                                              PreferencesStore session,
                                              ResilientHttpClient http,
                                              ITrackerUtils trackerUtils,
                                              Context context,
                                              CommonUtils commonUtils) {
        return new ServerApiClient(utils, session, http, trackerUtils, context, commonUtils);
    }

    /**
     * Only stores the providers; none of them is called until get runs.
     */
    public static ServerApiClientFactory create(Provider<Utils> utilsProvider,
                                                Provider<PreferencesStore> sessionProvider,
                                                Provider<ResilientHttpClient> httpProvider,
                                                Provider<ITrackerUtils> trackerProvider,
                                                Provider<Context> contextProvider,
                                                Provider<CommonUtils> commonUtilsProvider) {
        return new ServerApiClientFactory(utilsProvider, sessionProvider, httpProvider,
                trackerProvider, contextProvider, commonUtilsProvider);
    }
}
