package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  /**
   * Static entry only. It calls provideSharedPreferences, a different module method from the one
   * PreferencesFactory uses.
   */
  public static SharedPreferences provideSharedPreferences(SystemServicesModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideTimeoutPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
