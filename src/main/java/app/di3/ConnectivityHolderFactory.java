package app.di3;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

import javax.inject.Provider;

/**
 * Supplies Interceptor, built by CoreModule from a ConnectivityManager.
 */
public final class ConnectivityHolderFactory implements Factory<Interceptor> {
  private final CoreModule module;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public ConnectivityHolderFactory(CoreModule module,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    this.module = module;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public Interceptor get() {
    // The ConnectivityManager is taken from its provider on every get(). This class keeps no Interceptor
    // between calls.
    return provideConnectivityHolder(module, connectivityManagerProvider.get());
  }

  public static Interceptor provideConnectivityHolder(CoreModule instance,
      ConnectivityManager connectivityManager) {
    // A null Interceptor from the module is rejected with this message rather than returned.
    return Preconditions.checkNotNull(instance.provideConnectionPool(connectivityManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConnectivityHolderFactory create(CoreModule module,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new ConnectivityHolderFactory(module, connectivityManagerProvider);
  }
}
