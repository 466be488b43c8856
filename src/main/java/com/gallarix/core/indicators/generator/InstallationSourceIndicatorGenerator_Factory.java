/*
 * Dagger Factory for InstallationSourceIndicatorGenerator: get takes an AppScanner from the
 * Provider and builds a new generator on each call, and the static methods offer the same
 * construction.
 */
package com.gallarix.core.indicators.generator;

import dagger.internal.Factory;

import app.push2.AppScanner;

import javax.inject.Provider;

public final class InstallationSourceIndicatorGenerator_Factory implements Factory<InstallationSourceIndicatorGenerator> {
  private final Provider<AppScanner> appListProvider;

  public InstallationSourceIndicatorGenerator_Factory(Provider<AppScanner> appListProvider) {
    this.appListProvider = appListProvider;
  }

  @Override
  public InstallationSourceIndicatorGenerator get() {
    return newInstance(appListProvider.get());
  }

  public static InstallationSourceIndicatorGenerator_Factory create(
      Provider<AppScanner> appListProvider) {
    return new InstallationSourceIndicatorGenerator_Factory(appListProvider);
  }

  /**
   * Shared construction path; get hands its Provider's AppScanner to this method.
   */
  public static InstallationSourceIndicatorGenerator newInstance(AppScanner appList) {
    return new InstallationSourceIndicatorGenerator(appList);
  }
}
