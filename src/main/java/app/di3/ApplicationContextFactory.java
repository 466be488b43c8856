/*
 * Forwards the module's provideApplicationContext() result, needing no other provider, so get()
 * takes no inputs.
 */
package app.di3;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationContextFactory implements Factory<Context> {
  private final SystemServicesModule module;

  public ApplicationContextFactory(SystemServicesModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext(module);
  }

  public static Context provideApplicationContext(SystemServicesModule instance) {
    // A null from the module raises NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(instance.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationContextFactory create(SystemServicesModule module) {
    return new ApplicationContextFactory(module);
  }
}
