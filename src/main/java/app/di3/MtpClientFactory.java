/*
 * get() pulls an OkHttpClient.Builder, NetworkUtils, Utils and Interceptor from four providers and
 * hands them to the module. The static provideMtpClient and create() expose the same wiring for
 * callers that already hold the plain arguments or the providers.
 */
package app.di3;

import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network3.DefaultMtpHttpClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Supplies DefaultMtpHttpClient through CoreModule.provideMtpClient. It takes the same
 * four inputs, in the same order, as StreamClientFactory.
 */
public final class MtpClientFactory implements Factory<DefaultMtpHttpClient> {
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Interceptor> correlationInterceptorProvider;

  /**
   * The constructor only stores the providers. None is resolved until get(), so building this
   * factory is cheap and does not need the dependency instances to exist yet.
   */
  public MtpClientFactory(CoreModule module, Provider<OkHttpClient.Builder> clientBuilderProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> correlationInterceptorProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.utilsProvider = utilsProvider;
    this.correlationInterceptorProvider = correlationInterceptorProvider;
  }

  @Override
  public DefaultMtpHttpClient get() {
    // Arguments are evaluated left to right: builder, NetworkUtils, Utils, then interceptor. An
    // exception from one provider leaves the later ones uncalled, and no client is built.
    return provideMtpClient(module, clientBuilderProvider.get(), networkUtilsProvider.get(), utilsProvider.get(), correlationInterceptorProvider.get());
  }

  public static DefaultMtpHttpClient provideMtpClient(CoreModule instance,
      OkHttpClient.Builder clientBuilder, NetworkUtils networkUtils, Utils utils, Interceptor correlationInterceptor) {
    // A null DefaultMtpHttpClient from the module becomes NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideMtpClient(clientBuilder, networkUtils, utils, correlationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MtpClientFactory create(CoreModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<Utils> utilsProvider, Provider<Interceptor> correlationInterceptorProvider) {
    return new MtpClientFactory(module, clientBuilderProvider, networkUtilsProvider, utilsProvider, correlationInterceptorProvider);
  }
}
