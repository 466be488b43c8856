/*
 * Provides the unqualified DefaultHttpClient binding by forwarding a builder, Utils and the
 * correlation interceptor to CoreModule.provideInsecureClient. That module method returns null
 * when construction throws. The static provideInsecureClient turns such a failure into a
 * NullPointerException carrying the checkNotNull message, so consumers never receive null.
 */
package app.di3;

import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

import app.network3.DefaultHttpClient;
import javax.inject.Provider;

/**
 * Each get() resolves a builder, Utils and the Interceptor value afresh and passes them to
 * CoreModule.provideInsecureClient.
 */
public final class InsecureClientFactory implements Factory<DefaultHttpClient> {
  /**
   * Instance whose provideInsecureClient performs the construction. The three providers below feed
   * its arguments.
   */
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Interceptor> correlationInterceptorProvider;

  public InsecureClientFactory(CoreModule module, Provider<OkHttpClient.Builder> clientBuilderProvider,
      Provider<Utils> utilsProvider, Provider<Interceptor> correlationInterceptorProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
    this.utilsProvider = utilsProvider;
    this.correlationInterceptorProvider = correlationInterceptorProvider;
  }

  public static DefaultHttpClient provideInsecureClient(CoreModule module,
      OkHttpClient.Builder clientBuilder, Utils utils, Interceptor correlationInterceptor) {
    return Preconditions.checkNotNull(module.provideInsecureClient(clientBuilder, utils, correlationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InsecureClientFactory create(CoreModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> correlationInterceptorProvider) {
    return new InsecureClientFactory(module, clientBuilderProvider, utilsProvider, correlationInterceptorProvider);
  }

  @Override
  public DefaultHttpClient get() {
    // The providers are read left to right before the module is called, so a provider that throws
    // stops the call before any client is built.
    return provideInsecureClient(module, clientBuilderProvider.get(), utilsProvider.get(), correlationInterceptorProvider.get());
  }
}
