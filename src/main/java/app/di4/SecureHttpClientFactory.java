/*
 * Dagger factory building an OkHttpClient through the module's provideTrustingOkHttpClient from
 * three provider values: an Interceptor, an SSLSocketFactory and a TrustManager array. These are
 * the types that HttpCacheFactory, SslSocketFactoryFactory and TrustManagersFactory yield.
 */
package app.di4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class SecureHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<Interceptor> cacheProvider;

  private final Provider<SSLSocketFactory> sslSocketFactoryProvider;

  private final Provider<TrustManager[]> trustManagersProvider;

  public SecureHttpClientFactory(AppModule module, Provider<Interceptor> cacheProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<TrustManager[]> trustManagersProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    this.trustManagersProvider = trustManagersProvider;
  }

  public static SecureHttpClientFactory create(AppModule module, Provider<Interceptor> cacheProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<TrustManager[]> trustManagersProvider) {
    return new SecureHttpClientFactory(module, cacheProvider, sslSocketFactoryProvider, trustManagersProvider);
  }

  public static OkHttpClient provideSecureHttpClient(AppModule instance,
      Interceptor cache, SSLSocketFactory sslSocketFactory,
      TrustManager[] trustManagers) {
    // A null client from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTrustingOkHttpClient(cache, sslSocketFactory, trustManagers), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    // The providers are resolved in parameter order: the interceptor, then the socket factory,
    // then the trust managers.
    return provideSecureHttpClient(module, cacheProvider.get(), sslSocketFactoryProvider.get(), trustManagersProvider.get());
  }
}
