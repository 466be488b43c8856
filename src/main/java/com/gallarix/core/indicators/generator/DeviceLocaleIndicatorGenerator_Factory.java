/*
 * Dagger Factory for DeviceLocaleIndicatorGenerator whose LocalizationUtils comes from an injected
 * Provider.
 */
package com.gallarix.core.indicators.generator;

import com.gallarix.core.common.utils.LocalizationUtils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceLocaleIndicatorGenerator_Factory implements Factory<DeviceLocaleIndicatorGenerator> {
  private final Provider<LocalizationUtils> localizationUtilsProvider;

  public DeviceLocaleIndicatorGenerator_Factory(Provider<LocalizationUtils> localizationUtilsProvider) {
    this.localizationUtilsProvider = localizationUtilsProvider;
  }

  @Override
  public DeviceLocaleIndicatorGenerator get() {
    return newInstance(localizationUtilsProvider.get());
  }

  public static DeviceLocaleIndicatorGenerator_Factory create(
      Provider<LocalizationUtils> localizationUtilsProvider) {
    return new DeviceLocaleIndicatorGenerator_Factory(localizationUtilsProvider);
  }

  /**
   * Builds the generator straight from a LocalizationUtils without the Provider; get delegates
   * here, so both paths construct generators the same way.
   */
  public static DeviceLocaleIndicatorGenerator newInstance(LocalizationUtils localizationUtils) {
    return new DeviceLocaleIndicatorGenerator(localizationUtils);
  }
}
