/*
 * Factory that builds a ResilientHttpClient from ten dependencies held as Providers. get()
 * resolves eight of them on each call and passes the IHttpClient and DefaultMtpHttpClient
 * providers through unresolved, so those two are obtained only when ResilientHttpClient calls
 * get() on them. Each get() constructs a new ResilientHttpClient, and nothing is cached here.
 * create builds the factory, and provideResilientHttpClient is the static construction path that
 * get() delegates to.
 */
package app.network3;

import com.gallarix.core.common.http.IHttpClient;
import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;

import app.connection.state.ConnectionStateSource;
import app.policy.RetryStore;
import javax.inject.Provider;
import support.TimeUtils;

public final class HttpClientFactory implements Factory<ResilientHttpClient> {
  /**
   * Kept as a Provider and handed on unresolved, unlike most of the fields below.
   */
  private final Provider<IHttpClient> httpClientProvider;

  /**
   * Also handed on unresolved, so a DefaultMtpHttpClient and its checked-exception constructor are
   * reached only on demand.
   */
  private final Provider<DefaultMtpHttpClient> mtpClientProvider;

  private final Provider<RetryStore> executorProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<RetryMsgQueueScheduler> retryHandlerProvider;

  private final Provider<LocalServerService> localServerProvider;

  private final Provider<ConnectionStateSource> serverStatusProvider;

  private final Provider<TimeUtils> settingsProvider;

  private final Provider<ServerAwareClient> clientProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  public HttpClientFactory(
      Provider<IHttpClient> httpClientProvider,
      Provider<DefaultMtpHttpClient> mtpClientProvider,
      Provider<RetryStore> executorProvider,
      Provider<Utils> utilsProvider,
      Provider<RetryMsgQueueScheduler> retryHandlerProvider,
      Provider<LocalServerService> localServerProvider,
      Provider<ConnectionStateSource> serverStatusProvider,
      Provider<TimeUtils> settingsProvider,
      Provider<ServerAwareClient> clientProvider,
      Provider<NetworkUtils> networkUtilsProvider) {
    this.httpClientProvider = httpClientProvider;
    this.mtpClientProvider = mtpClientProvider;
    this.executorProvider = executorProvider;
    this.utilsProvider = utilsProvider;
    this.retryHandlerProvider = retryHandlerProvider;
    this.localServerProvider = localServerProvider;
    this.serverStatusProvider = serverStatusProvider;
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.networkUtilsProvider = networkUtilsProvider;
  }

  /**
   * Takes the eight resolved dependencies plus the two client Providers and wraps them in a new
   * ResilientHttpClient.
   */
  public static ResilientHttpClient provideResilientHttpClient(
      Provider<IHttpClient> httpClientProvider,
      Provider<DefaultMtpHttpClient> mtpClientProvider,
      RetryStore executor,
      Utils utils,
      RetryMsgQueueScheduler retryHandler,
      LocalServerService localServer,
      ConnectionStateSource serverStatus,
      TimeUtils settings,
      ServerAwareClient client,
      NetworkUtils networkUtils) {
    return new ResilientHttpClient(
        httpClientProvider,
        mtpClientProvider,
        executor,
        utils,
        retryHandler,
        localServer,
        serverStatus,
        settings,
        client,
        networkUtils);
  }

  /**
   * Only stores the providers; no dependency is resolved until get() is called.
   */
  public static HttpClientFactory create(
      Provider<IHttpClient> httpClientProvider,
      Provider<DefaultMtpHttpClient> mtpClientProvider,
      Provider<RetryStore> executorProvider,
      Provider<Utils> utilsProvider,
      Provider<RetryMsgQueueScheduler> retryHandlerProvider,
      Provider<LocalServerService> localServerProvider,
      Provider<ConnectionStateSource> serverStatusProvider,
      Provider<TimeUtils> settingsProvider,
      Provider<ServerAwareClient> clientProvider,
      Provider<NetworkUtils> networkUtilsProvider) {
    return new HttpClientFactory(
        httpClientProvider,
        mtpClientProvider,
        executorProvider,
        utilsProvider,
        retryHandlerProvider,
        localServerProvider,
        serverStatusProvider,
        settingsProvider,
        clientProvider,
        networkUtilsProvider);
  }

  @Override
  public ResilientHttpClient get() {
    // Every call resolves the eight Providers afresh; whether that yields new or shared instances
    // depends on how each Provider is scoped.
    return provideResilientHttpClient(
        httpClientProvider,
        mtpClientProvider,
        executorProvider.get(),
        utilsProvider.get(),
        retryHandlerProvider.get(),
        localServerProvider.get(),
        serverStatusProvider.get(),
        settingsProvider.get(),
        clientProvider.get(),
        networkUtilsProvider.get());
  }
}
