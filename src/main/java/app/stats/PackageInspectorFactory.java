/*
 * Supplies PackageInspector instances to Dagger. get asks the stored provider for a PackageManager
 * on every call and hands it to newInstance, which builds a new inspector each time, so nothing is
 * cached here.
 */
package app.stats;

import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PackageInspectorFactory implements Factory<PackageInspector> {
  private final Provider<PackageManager> managerProvider;

  public PackageInspectorFactory(Provider<PackageManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static PackageInspectorFactory create(Provider<PackageManager> managerProvider) {
    return new PackageInspectorFactory(managerProvider);
  }

  public static PackageInspector newInstance(PackageManager manager) {
    return new PackageInspector(manager);
  }

  @Override
  public PackageInspector get() {
    return newInstance(managerProvider.get());
  }
}
