/*
 * Dagger factory for ThreatManager. get resolves the four providers on each call and passes
 * preferences, utilities, threat store and package manager to newInstance, which calls the
 * constructor in that same order. create wraps a set of providers in a new factory, and neither
 * static method keeps any state between calls.
 */
package app.threat;

import android.content.pm.PackageManager;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.IThreatUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThreatManagerFactory implements Factory<ThreatManager> {
  private final Provider<DevicePreferences> prefsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<IThreatUtils> threatUtilsProvider;

  private final Provider<PackageManager> packageManagerProvider;

  public ThreatManagerFactory(Provider<DevicePreferences> prefsProvider, Provider<Utils> utilsProvider,
      Provider<IThreatUtils> threatUtilsProvider, Provider<PackageManager> packageManagerProvider) {
    this.prefsProvider = prefsProvider;
    this.utilsProvider = utilsProvider;
    this.threatUtilsProvider = threatUtilsProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  /**
   * Each call builds a new ThreatManager. Listeners and the lock belong to each instance, so a
   * listener registered with one manager is not notified by another.
   */
  @Override
  public ThreatManager get() {
    return newInstance(prefsProvider.get(), utilsProvider.get(), threatUtilsProvider.get(), packageManagerProvider.get());
  }

  public static ThreatManager newInstance(DevicePreferences prefs, Utils utils,
      IThreatUtils threatUtils, PackageManager packageManager) {
    return new ThreatManager(prefs, utils, threatUtils, packageManager);
  }

  public static ThreatManagerFactory create(Provider<DevicePreferences> prefsProvider,
      Provider<Utils> utilsProvider, Provider<IThreatUtils> threatUtilsProvider, Provider<PackageManager> packageManagerProvider) {
    return new ThreatManagerFactory(prefsProvider, utilsProvider, threatUtilsProvider, packageManagerProvider);
  }
}
