/*
 * Dagger factory yielding an okhttp3 Interceptor from the module's provideDnsClient, given an
 * HttpLogger taken from its provider on each get.
 */
package app.di4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

import javax.inject.Provider;

public final class HttpCacheFactory implements Factory<Interceptor> {
  private final AppModule module;

  private final Provider<app.logging.HttpLogger> httpLoggerProvider;

  public HttpCacheFactory(AppModule module, Provider<app.logging.HttpLogger> httpLoggerProvider) {
    this.module = module;
    this.httpLoggerProvider = httpLoggerProvider;
  }

  public static HttpCacheFactory create(AppModule module, Provider<app.logging.HttpLogger> httpLoggerProvider) {
    return new HttpCacheFactory(module, httpLoggerProvider);
  }

  public static Interceptor provideHttpCache(
      AppModule instance, app.logging.HttpLogger httpLogger) {
    // A null from the module becomes a NullPointerException here rather than a null Interceptor.
    return Preconditions.checkNotNull(instance.provideDnsClient(httpLogger), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Interceptor get() {
    return provideHttpCache(module, httpLoggerProvider.get());
  }
}
