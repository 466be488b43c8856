/*
 * Dagger factory yielding an SSLSocketFactory from the module's provideSslSocketFactory, given the
 * TrustManager array that get takes from its provider.
 */
package app.di4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import javax.inject.Provider;

public final class SslSocketFactoryFactory implements Factory<SSLSocketFactory> {
  private final AppModule module;

  private final Provider<TrustManager[]> trustManagersProvider;

  public SslSocketFactoryFactory(AppModule module,
      Provider<TrustManager[]> trustManagersProvider) {
    this.module = module;
    this.trustManagersProvider = trustManagersProvider;
  }

  public static SslSocketFactoryFactory create(AppModule module,
      Provider<TrustManager[]> trustManagersProvider) {
    return new SslSocketFactoryFactory(module, trustManagersProvider);
  }

  public static SSLSocketFactory provideSslSocketFactory(
      AppModule instance, TrustManager[] trustManagers) {
    // Only a null factory from the module is rejected here, by a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideSslSocketFactory(trustManagers), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SSLSocketFactory get() {
    return provideSslSocketFactory(module, trustManagersProvider.get());
  }
}
