package com.gallarix.core.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gallarix.dagger.internal.Factory;

import providers.InstanceProvider;

public final class AppUtils_Factory implements Factory<AppUtils> {
  private final InstanceProvider<Context> contextProvider;

  private final InstanceProvider<PackageManager> packageManagerProvider;

  public AppUtils_Factory(
      InstanceProvider<Context> contextProvider, InstanceProvider<PackageManager> packageManagerProvider) {
    this.contextProvider = contextProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public AppUtils get() {
    return newInstance(contextProvider.get(), packageManagerProvider.get());
  }

  public static AppUtils_Factory create(
      InstanceProvider<Context> contextProvider, InstanceProvider<PackageManager> packageManagerProvider) {
    return new AppUtils_Factory(contextProvider, packageManagerProvider);
  }

  public static AppUtils newInstance(Context context, PackageManager packageManager) {
    return new AppUtils(context, packageManager);
  }
}
