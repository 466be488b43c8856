/*
 * Obtains a TelephonyManager from SystemServicesModule using a Context resolved when get() is
 * called.
 */
package app.di3;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelephonyManagerFactory implements Factory<TelephonyManager> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  public TelephonyManagerFactory(SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    // No TelephonyManager is retained, so each call resolves the Context and asks the module
    // again.
    return provideTelephonyManager(module, contextProvider.get());
  }

  public static TelephonyManager provideTelephonyManager(SystemServicesModule instance,
      Context context) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // get() never yields null.
    return Preconditions.checkNotNull(instance.provideTelephonyManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TelephonyManagerFactory create(SystemServicesModule module,
      Provider<Context> contextProvider) {
    return new TelephonyManagerFactory(module, contextProvider);
  }
}
