/*
 * Dagger factory returning the module's TrustManager array; it needs no input besides the module.
 */
package app.di4;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.TrustManager;

public final class TrustManagersFactory implements Factory<TrustManager[]> {
  private final AppModule module;

  public TrustManagersFactory(AppModule module) {
    this.module = module;
  }

  public static TrustManagersFactory create(AppModule module) {
    return new TrustManagersFactory(module);
  }

  public static TrustManager[] provideTrustManagers(AppModule instance) {
    // An empty array passes this check; only null throws.
    return Preconditions.checkNotNull(instance.provideTrustManagers(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TrustManager[] get() {
    return provideTrustManagers(module);
  }
}
