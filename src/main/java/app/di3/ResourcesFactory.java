/*
 * Provides Resources by handing a Context, fetched when get() runs, to
 * SystemServicesModule.provideResources.
 */
package app.di3;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesFactory implements Factory<Resources> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  public ResourcesFactory(SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    // Nothing is kept between calls, so every get() resolves the Context and calls the module
    // again.
    return provideResources(module, contextProvider.get());
  }

  public static Resources provideResources(SystemServicesModule instance, Context context) {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead.
    return Preconditions.checkNotNull(instance.provideResources(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ResourcesFactory create(SystemServicesModule module,
      Provider<Context> contextProvider) {
    return new ResourcesFactory(module, contextProvider);
  }
}
