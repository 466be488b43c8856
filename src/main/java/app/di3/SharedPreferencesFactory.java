/*
 * Returns SharedPreferences from SystemServicesModule for a Context resolved on each get().
 * PreferencesFactory produces the same type from the same kind of input, so the class chosen
 * decides which preferences a caller receives.
 */
package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesFactory(SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched anew on each call and no result is stored.
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static SharedPreferencesFactory create(SystemServicesModule module, Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(module, contextProvider);
  }

  /**
   * Calls the module's timeout preferences (provideTimeoutPreferences), a different file from the one
   * PreferencesFactory uses.
   */
  public static SharedPreferences provideSharedPreferences(SystemServicesModule instance,
      Context context) {
    // A null module result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTimeoutPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
