/*
 * Dagger factory that builds AppUtils from a Context provider and a PackageManager provider.
 */
package com.gallarix.core.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUtils_Factory implements Factory<AppUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<PackageManager> packageManagerProvider;

  public AppUtils_Factory(
      Provider<Context> contextProvider, Provider<PackageManager> packageManagerProvider) {
    this.contextProvider = contextProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  /**
   * Each call asks both providers again and builds a new AppUtils; any reuse depends on how the
   * providers are scoped.
   */
  @Override
  public AppUtils get() {
    return newInstance(contextProvider.get(), packageManagerProvider.get());
  }

  public static AppUtils_Factory create(
      Provider<Context> contextProvider, Provider<PackageManager> packageManagerProvider) {
    return new AppUtils_Factory(contextProvider, packageManagerProvider);
  }

  /**
   * Builds AppUtils directly from a context and package manager the caller already holds, without
   * going through the providers.
   */
  public static AppUtils newInstance(Context context, PackageManager packageManager) {
    return new AppUtils(context, packageManager);
  }
}
