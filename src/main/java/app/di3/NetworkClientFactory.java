/*
 * get() and the static provideNetworkClient both reach the same module method, so a caller can
 * skip the factory object by passing the module directly.
 */
package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Supplies OkHttpClient from CoreModule.provideHttpClient(). It takes no inputs and holds no instance
 * between calls.
 */
public final class NetworkClientFactory implements Factory<OkHttpClient> {
  private final CoreModule module;

  public NetworkClientFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideNetworkClient(module);
  }

  public static NetworkClientFactory create(CoreModule module) {
    return new NetworkClientFactory(module);
  }

  public static OkHttpClient provideNetworkClient(CoreModule instance) {
    // The module method is provideHttpClient. If it returns null, NullPointerException is thrown
    // with this message.
    return Preconditions.checkNotNull(instance.provideHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
