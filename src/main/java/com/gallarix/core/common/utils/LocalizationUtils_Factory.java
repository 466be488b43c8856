/*
 * Dagger factory that builds LocalizationUtils through its no-argument constructor and then
 * injects the Context field, so every get() call yields a new instance with a Context drawn from
 * the provider.
 */
package com.gallarix.core.common.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalizationUtils_Factory implements Factory<LocalizationUtils> {
  private final Provider<Context> mContextProvider;

  public LocalizationUtils_Factory(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  @Override
  public LocalizationUtils get() {
    LocalizationUtils instance = newInstance();
    // Field injection has to follow construction because the no-argument constructor leaves
    // mContext null.
    LocalizationUtils_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static LocalizationUtils_Factory create(Provider<Context> mContextProvider) {
    return new LocalizationUtils_Factory(mContextProvider);
  }

  /** Proxies {@link LocalizationUtils#LocalizationUtils()}. */
  public static LocalizationUtils newInstance() {
    return new LocalizationUtils();
  }
}
