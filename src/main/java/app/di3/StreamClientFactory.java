/*
 * get() resolves four providers and passes their values to CoreModule, which returns the
 * FastMtpHttpClient. create() serves callers holding providers, and the static provideStreamClient
 * serves callers holding plain arguments, with the same path in both.
 */
package app.di3;

import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network3.FastMtpHttpClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Supplies FastMtpHttpClient through CoreModule.provideStreamClient. Its inputs match
 * MtpClientFactory's, in the same order.
 */
public final class StreamClientFactory implements Factory<FastMtpHttpClient> {
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Interceptor> correlationInterceptorProvider;

  /**
   * Only references are stored here. No provider is called until get(), so the factory can be
   * built before the dependency instances are available.
   */
  public StreamClientFactory(CoreModule module, Provider<OkHttpClient.Builder> clientBuilderProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> correlationInterceptorProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.utilsProvider = utilsProvider;
    this.correlationInterceptorProvider = correlationInterceptorProvider;
  }

  @Override
  public FastMtpHttpClient get() {
    // Arguments are evaluated left to right, so the builder is resolved first and the interceptor
    // last. If any provider throws, the rest are skipped and no client is built.
    return provideStreamClient(module, clientBuilderProvider.get(), networkUtilsProvider.get(), utilsProvider.get(), correlationInterceptorProvider.get());
  }

  public static FastMtpHttpClient provideStreamClient(CoreModule instance, OkHttpClient.Builder clientBuilder,
      NetworkUtils networkUtils, Utils utils, Interceptor correlationInterceptor) {
    // A null client from the module is replaced by a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideStreamClient(clientBuilder, networkUtils, utils, correlationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StreamClientFactory create(CoreModule module, Provider<OkHttpClient.Builder> clientBuilderProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> correlationInterceptorProvider) {
    return new StreamClientFactory(module, clientBuilderProvider, networkUtilsProvider, utilsProvider, correlationInterceptorProvider);
  }
}
