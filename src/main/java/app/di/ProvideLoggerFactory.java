/*
 * Dagger Factory for the AppContext that SdkModule.provideLogger builds. Each get() calls the
 * module method again and checks the result for null, so every call yields a fresh object rather
 * than a cached one.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import appcontext.AppContext;

public final class ProvideLoggerFactory implements Factory<AppContext> {
  private final SdkModule module;

  public ProvideLoggerFactory(SdkModule module) {
    this.module = module;
  }

  public static ProvideLoggerFactory create(SdkModule module) {
    return new ProvideLoggerFactory(module);
  }

  /** Proxies {@link SdkModule#provideLogger()}. */
  public static AppContext proxyProvideLogger(SdkModule instance) {
    // Throws a NullPointerException with this message if provideLogger returns null.
    return Preconditions.checkNotNull(
        instance.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppContext get() {
    return proxyProvideLogger(module);
  }
}
