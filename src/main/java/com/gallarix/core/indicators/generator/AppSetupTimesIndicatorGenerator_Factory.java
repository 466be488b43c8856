/*
 * Dagger Factory for AppSetupTimesIndicatorGenerator. get pulls an AppScanner from the Provider
 * and builds a new generator on every call, while the static create and newInstance give the same
 * construction without an instance.
 */
package com.gallarix.core.indicators.generator;

import dagger.internal.Factory;

import app.push2.AppScanner;

import javax.inject.Provider;

public final class AppSetupTimesIndicatorGenerator_Factory implements Factory<AppSetupTimesIndicatorGenerator> {
  private final Provider<AppScanner> appListProvider;

  public AppSetupTimesIndicatorGenerator_Factory(Provider<AppScanner> appListProvider) {
    this.appListProvider = appListProvider;
  }

  @Override
  public AppSetupTimesIndicatorGenerator get() {
    return newInstance(appListProvider.get());
  }

  public static AppSetupTimesIndicatorGenerator_Factory create(
      Provider<AppScanner> appListProvider) {
    return new AppSetupTimesIndicatorGenerator_Factory(appListProvider);
  }

  public static AppSetupTimesIndicatorGenerator newInstance(AppScanner appList) {
    return new AppSetupTimesIndicatorGenerator(appList);
  }
}
