/*
 * Supplies the Handler from CoreModule, taking no dependencies, and calls the module again on each
 * get().
 */
package app.di3;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainHandlerFactory implements Factory<Handler> {
  private final CoreModule module;

  public MainHandlerFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    return provideMainHandler(module);
  }

  public static MainHandlerFactory create(CoreModule module) {
    return new MainHandlerFactory(module);
  }

  public static Handler provideMainHandler(CoreModule instance) {
    // The module method here is provideHandler, not provideMainHandler. A null Handler results in
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
