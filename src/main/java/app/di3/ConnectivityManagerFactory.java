/*
 * Supplies the ConnectivityManager binding. get() takes a Context from contextProvider and passes
 * it to SystemServicesModule.provideConnectivityManager, which casts the result of
 * getSystemService. The constructor and create() only store the module and the provider.
 */
package app.di3;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  public ConnectivityManagerFactory(SystemServicesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConnectivityManager provideConnectivityManager(SystemServicesModule module,
      Context context) {
    // getSystemService can return null for a service the device does not offer. checkNotNull then
    // throws NullPointerException here rather than handing null to dependents.
    return Preconditions.checkNotNull(module.provideConnectivityManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConnectivityManagerFactory create(SystemServicesModule module,
      Provider<Context> contextProvider) {
    return new ConnectivityManagerFactory(module, contextProvider);
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(module, contextProvider.get());
  }
}
