package app.di4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.s_2;
import okhttp3.v_2;

import javax.inject.Provider;

/**
 * Each get() pulls the cache, the socket factory and the trust managers again and asks the module
 * for a new client.
 */
public final class SecureHttpClientFactory implements Factory<v_2> {
  private final AppModule module;

  private final Provider<s_2> cacheProvider;

  private final Provider<SSLSocketFactory> sslSocketFactoryProvider;

  private final Provider<TrustManager[]> trustManagersProvider;

  public SecureHttpClientFactory(AppModule module, Provider<s_2> cacheProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<TrustManager[]> trustManagersProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    this.trustManagersProvider = trustManagersProvider;
  }

  public static SecureHttpClientFactory create(AppModule module, Provider<s_2> cacheProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<TrustManager[]> trustManagersProvider) {
    return new SecureHttpClientFactory(module, cacheProvider, sslSocketFactoryProvider, trustManagersProvider);
  }

  public static v_2 provideSecureHttpClient(AppModule instance,
      s_2 cache, SSLSocketFactory sslSocketFactory,
      TrustManager[] trustManagers) {
    // A null module result is rejected here with the given message.
    return Preconditions.checkNotNull(instance.provideSecureHttpClient(cache, sslSocketFactory, trustManagers), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public v_2 get() {
    // Arguments follow the module method's order: cache, socket factory, trust managers.
    return provideSecureHttpClient(module, cacheProvider.get(), sslSocketFactoryProvider.get(), trustManagersProvider.get());
  }
}
