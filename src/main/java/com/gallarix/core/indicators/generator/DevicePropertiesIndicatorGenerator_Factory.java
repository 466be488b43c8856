/*
 * Dagger Factory for DevicePropertiesIndicatorGenerator, fed by a Provider of DevicePreferences;
 * get asks the Provider on each call and builds a fresh generator every time.
 */
package com.gallarix.core.indicators.generator;

import com.gallarix.core.common.prefs.DevicePreferences;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DevicePropertiesIndicatorGenerator_Factory implements Factory<DevicePropertiesIndicatorGenerator> {
  private final Provider<DevicePreferences> persistenceManagerProvider;

  public DevicePropertiesIndicatorGenerator_Factory(
      Provider<DevicePreferences> persistenceManagerProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public DevicePropertiesIndicatorGenerator get() {
    return newInstance(persistenceManagerProvider.get());
  }

  public static DevicePropertiesIndicatorGenerator_Factory create(
      Provider<DevicePreferences> persistenceManagerProvider) {
    return new DevicePropertiesIndicatorGenerator_Factory(persistenceManagerProvider);
  }

  /**
   * Builds the generator directly from a DevicePreferences; get passes the Provider's value here,
   * so both routes construct it identically.
   */
  public static DevicePropertiesIndicatorGenerator newInstance(DevicePreferences persistenceManager) {
    return new DevicePropertiesIndicatorGenerator(persistenceManager);
  }
}
