/*
 * Obtains an AssetManager by handing Resources, resolved at get() time, to
 * SystemServicesModule.provideAssetManager.
 */
package app.di3;

import android.content.res.AssetManager;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AssetManagerFactory implements Factory<AssetManager> {
  private final SystemServicesModule module;

  private final Provider<Resources> resourcesProvider;

  public AssetManagerFactory(SystemServicesModule module, Provider<Resources> resourcesProvider) {
    this.module = module;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public AssetManager get() {
    // The Resources provider is queried on every call and nothing is cached, so each get() reaches
    // the module again.
    return provideAssetManager(module, resourcesProvider.get());
  }

  public static AssetManager provideAssetManager(SystemServicesModule instance,
      Resources resources) {
    // A null AssetManager from the module causes NullPointerException with this message instead of
    // a null return.
    return Preconditions.checkNotNull(instance.provideAssetManager(resources), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AssetManagerFactory create(SystemServicesModule module,
      Provider<Resources> resourcesProvider) {
    return new AssetManagerFactory(module, resourcesProvider);
  }
}
