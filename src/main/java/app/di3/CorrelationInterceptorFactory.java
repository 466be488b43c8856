package app.di3;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

import javax.inject.Provider;

/**
 * Supplies Interceptor, built by CoreModule from a ConnectivityManager.
 */
public final class CorrelationInterceptorFactory implements Factory<Interceptor> {
  private final CoreModule module;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public CorrelationInterceptorFactory(CoreModule module,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    this.module = module;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public Interceptor get() {
    // The ConnectivityManager is taken from its provider on every get(). This class keeps no Interceptor
    // between calls.
    return provideCorrelationInterceptor(module, connectivityManagerProvider.get());
  }

  public static Interceptor provideCorrelationInterceptor(CoreModule instance,
      ConnectivityManager connectivityManager) {
    // A null Interceptor from the module is rejected with this message rather than returned.
    return Preconditions.checkNotNull(instance.provideCorrelationInterceptor(connectivityManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CorrelationInterceptorFactory create(CoreModule module,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new CorrelationInterceptorFactory(module, connectivityManagerProvider);
  }
}
