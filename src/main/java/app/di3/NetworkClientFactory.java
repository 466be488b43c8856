package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.d1_2;

/**
 * Supplies d1_2 from CoreModule.provideNetworkClient(). It takes no inputs and holds no instance
 * between calls.
 */
public final class NetworkClientFactory implements Factory<d1_2> {
  private final CoreModule module;

  public NetworkClientFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public d1_2 get() {
    return provideNetworkClient(module);
  }

  public static NetworkClientFactory create(CoreModule module) {
    return new NetworkClientFactory(module);
  }

  public static d1_2 provideNetworkClient(CoreModule instance) {
    // A null from the module is rejected with this message.
    return Preconditions.checkNotNull(instance.provideNetworkClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
