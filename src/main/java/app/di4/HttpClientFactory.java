/*
 * Dagger factory building an OkHttpClient through the module's provideOkHttpClient, passing it the
 * Interceptor from its provider, which is the type HttpCacheFactory yields.
 */
package app.di4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class HttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<Interceptor> cacheProvider;

  public HttpClientFactory(AppModule module, Provider<Interceptor> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  public static HttpClientFactory create(AppModule module, Provider<Interceptor> cacheProvider) {
    return new HttpClientFactory(module, cacheProvider);
  }

  public static OkHttpClient provideHttpClient(AppModule instance, Interceptor cache) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    // Each get resolves the provider again and asks the module for a client, so whether a client
    // is reused depends on how the provider and the module are scoped.
    return provideHttpClient(module, cacheProvider.get());
  }
}
