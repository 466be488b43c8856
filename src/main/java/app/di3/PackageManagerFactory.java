/*
 * Returns the PackageManager that SystemServicesModule derives from a Context obtained on each
 * call.
 */
package app.di3;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PackageManagerFactory implements Factory<PackageManager> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  public PackageManagerFactory(SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    // Since nothing is cached, each get() resolves the Context and calls the module anew.
    return providePackageManager(module, contextProvider.get());
  }

  public static PackageManager providePackageManager(SystemServicesModule instance,
      Context context) {
    // checkNotNull guarantees a non-null PackageManager by throwing NullPointerException with this
    // message otherwise.
    return Preconditions.checkNotNull(instance.providePackageManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PackageManagerFactory create(SystemServicesModule module,
      Provider<Context> contextProvider) {
    return new PackageManagerFactory(module, contextProvider);
  }
}
