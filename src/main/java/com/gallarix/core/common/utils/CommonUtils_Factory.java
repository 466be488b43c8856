/*
 * Builds CommonUtils instances for Dagger. get pulls a Context from the stored provider on every
 * call and passes it to newInstance, so each call yields a new CommonUtils; create and newInstance
 * are static routes to the same constructor.
 */
package com.gallarix.core.common.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class CommonUtils_Factory implements Factory<CommonUtils> {
  private final Provider<Context> contextProvider;

  public CommonUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CommonUtils get() {
    return newInstance(contextProvider.get());
  }

  public static CommonUtils_Factory create(Provider<Context> contextProvider) {
    return new CommonUtils_Factory(contextProvider);
  }

  public static CommonUtils newInstance(Context context) {
    return new CommonUtils(context);
  }
}
