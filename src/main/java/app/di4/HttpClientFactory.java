package app.di4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.s_2;
import okhttp3.v_2;

import javax.inject.Provider;

/**
 * Unlike SecureHttpClientFactory, only the cache is injected here, with no socket factory or trust
 * managers. Every get() asks the module again.
 */
public final class HttpClientFactory implements Factory<v_2> {
  private final AppModule module;

  private final Provider<s_2> cacheProvider;

  public HttpClientFactory(AppModule module, Provider<s_2> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  public static HttpClientFactory create(AppModule module, Provider<s_2> cacheProvider) {
    return new HttpClientFactory(module, cacheProvider);
  }

  public static v_2 provideHttpClient(AppModule instance, s_2 cache) {
    return Preconditions.checkNotNull(instance.provideHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public v_2 get() {
    return provideHttpClient(module, cacheProvider.get());
  }
}
