/*
 * Each get() resolves an OkHttpClient.Builder, a Utils and an Interceptor from their providers and
 * passes them to the module, which builds the InsecureHttpClient. The static provide method and
 * create() let the same steps run with explicit arguments or without calling the constructor.
 */
package app.di3;

import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network3.InsecureHttpClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Supplies InsecureHttpClient through CoreModule.provideDownloadClient, from OkHttpClient.Builder, Utils
 * and Interceptor.
 */
public final class DownloadClientFactory implements Factory<InsecureHttpClient> {
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Interceptor> correlationInterceptorProvider;

  public DownloadClientFactory(CoreModule module, Provider<OkHttpClient.Builder> clientBuilderProvider,
      Provider<Utils> utilsProvider, Provider<Interceptor> correlationInterceptorProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
    this.utilsProvider = utilsProvider;
    this.correlationInterceptorProvider = correlationInterceptorProvider;
  }

  @Override
  public InsecureHttpClient get() {
    // Java evaluates the arguments left to right, so the builder is resolved first, then Utils,
    // then the interceptor. A provider that throws stops the later ones from being called, and no
    // client is built.
    return provideDownloadClient(module, clientBuilderProvider.get(), utilsProvider.get(), correlationInterceptorProvider.get());
  }

  public static InsecureHttpClient provideDownloadClient(CoreModule instance, OkHttpClient.Builder clientBuilder,
      Utils utils, Interceptor correlationInterceptor) {
    // A null client from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDownloadClient(clientBuilder, utils, correlationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DownloadClientFactory create(CoreModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> correlationInterceptorProvider) {
    return new DownloadClientFactory(module, clientBuilderProvider, utilsProvider, correlationInterceptorProvider);
  }
}
