/*
 * Resolves a Context on each get() and passes it to SystemServicesModule, whose result is returned
 * as SharedPreferences. The static method's name differs from the module method it invokes, so a
 * search by name should use both.
 */
package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the SDK's main preferences file ("com.lacoon", the module's provideLacoonPreferences), not the
 * timeout file that SharedPreferencesFactory supplies.
 */
public final class PreferencesFactory implements Factory<SharedPreferences> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // This class caches no SharedPreferences object, so each call goes back to the module.
    return provideSettingsPreferences(module, contextProvider.get());
  }

  public static SharedPreferences provideSettingsPreferences(SystemServicesModule instance,
      Context context) {
    // A null result is turned into NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLacoonPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PreferencesFactory create(SystemServicesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }
}
