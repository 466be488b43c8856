/*
 * Builds DeviceStatisticsUtils for Dagger from four providers: the VPN settings provider, Utils,
 * the HTTP client and DevicePreferences. get resolves every provider on each call and passes the
 * results to newInstance, which always uses the four-argument constructor. As a result, instances
 * from this factory have mPersistenceManager set. create is a static shortcut for the constructor.
 */
package com.gallarix.core.common.utils;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.configuration.VPNSettingsProvider;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class DeviceStatisticsUtils_Factory implements Factory<DeviceStatisticsUtils> {
  private final Provider<VPNSettingsProvider> vpnSettingsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<ResilientHttpClient> simpleAjaxUtilsProvider;

  private final Provider<DevicePreferences> persistenceManagerProvider;

  public DeviceStatisticsUtils_Factory(
      Provider<VPNSettingsProvider> vpnSettingsProvider,
      Provider<Utils> utilsProvider,
      Provider<ResilientHttpClient> simpleAjaxUtilsProvider,
      Provider<DevicePreferences> persistenceManagerProvider) {
    this.vpnSettingsProvider = vpnSettingsProvider;
    this.utilsProvider = utilsProvider;
    this.simpleAjaxUtilsProvider = simpleAjaxUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public DeviceStatisticsUtils get() {
    // Providers are read in the order of the constructor's parameters; each call builds a new
    // instance.
    return newInstance(
        vpnSettingsProvider.get(),
        utilsProvider.get(),
        simpleAjaxUtilsProvider.get(),
        persistenceManagerProvider.get());
  }

  public static DeviceStatisticsUtils_Factory create(
      Provider<VPNSettingsProvider> vpnSettingsProvider,
      Provider<Utils> utilsProvider,
      Provider<ResilientHttpClient> simpleAjaxUtilsProvider,
      Provider<DevicePreferences> persistenceManagerProvider) {
    return new DeviceStatisticsUtils_Factory(
        vpnSettingsProvider, utilsProvider, simpleAjaxUtilsProvider, persistenceManagerProvider);
  }

  /**
   * Uses the four-argument constructor, so persistenceManager is stored; a null argument is passed
   * through unchanged.
   */
  public static DeviceStatisticsUtils newInstance(
      VPNSettingsProvider vpnSettingsProvider, Utils utils,
      ResilientHttpClient simpleAjaxUtils, DevicePreferences persistenceManager) {
    return new DeviceStatisticsUtils(
        vpnSettingsProvider, utils, simpleAjaxUtils, persistenceManager);
  }
}
