/*
 * Dagger member injector that writes a Context into the package-private mContext field of an
 * existing LocalizationUtils. The static injectMContext is also called by
 * LocalizationUtils_Factory, and injectMembers fetches a Context from the provider on each call.
 */
package com.gallarix.core.common.utils;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalizationUtils_MembersInjector
    implements MembersInjector<LocalizationUtils> {
  private final Provider<Context> mContextProvider;

  public LocalizationUtils_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  @Override
  public void injectMembers(LocalizationUtils instance) {
    injectMContext(instance, mContextProvider.get());
  }

  public static MembersInjector<LocalizationUtils> create(
      Provider<Context> mContextProvider) {
    return new LocalizationUtils_MembersInjector(mContextProvider);
  }

  public static void injectMContext(LocalizationUtils instance, Context mContext) {
    instance.mContext = mContext;
  }
}
