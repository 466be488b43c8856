/*
 * Resolves a Context at get() time and asks SystemServicesModule for the LocationManager,
 * rejecting a null result.
 */
package app.di3;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationManagerFactory implements Factory<LocationManager> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  public LocationManagerFactory(SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    // No LocationManager is cached here, so every call fetches the Context again and invokes the
    // module anew.
    return provideLocationManager(module, contextProvider.get());
  }

  public static LocationManager provideLocationManager(SystemServicesModule instance,
      Context context) {
    // Dagger's checkNotNull throws NullPointerException with this message if the module returns
    // null, so get() never yields null.
    return Preconditions.checkNotNull(instance.provideLocationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocationManagerFactory create(SystemServicesModule module,
      Provider<Context> contextProvider) {
    return new LocationManagerFactory(module, contextProvider);
  }
}
