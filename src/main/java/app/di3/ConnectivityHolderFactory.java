package app.di3;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.a1_2;

import javax.inject.Provider;

/**
 * Supplies a1_2, built by CoreModule from a ConnectivityManager.
 */
public final class ConnectivityHolderFactory implements Factory<a1_2> {
  private final CoreModule module;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public ConnectivityHolderFactory(CoreModule module,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    this.module = module;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public a1_2 get() {
    // The ConnectivityManager is taken from its provider on every get(). This class keeps no a1_2
    // between calls.
    return provideConnectivityHolder(module, connectivityManagerProvider.get());
  }

  public static a1_2 provideConnectivityHolder(CoreModule instance,
      ConnectivityManager connectivityManager) {
    // A null a1_2 from the module is rejected with this message rather than returned.
    return Preconditions.checkNotNull(instance.provideConnectivityHolder(connectivityManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConnectivityHolderFactory create(CoreModule module,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new ConnectivityHolderFactory(module, connectivityManagerProvider);
  }
}
