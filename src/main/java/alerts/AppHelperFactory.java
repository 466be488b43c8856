/*
 * Dagger factory for AppHelper. get() asks both providers for their current values on each call
 * and builds a new AppHelper from them, while newInstance builds one from values passed in
 * directly.
 */
package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppHelperFactory implements Factory<AppHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public AppHelperFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AppHelper get() {
    // Delegates to newInstance, so both paths construct AppHelper the same way.
    return newInstance(contextProvider.get(), preferencesProvider.get());
  }

  public static AppHelperFactory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new AppHelperFactory(contextProvider, preferencesProvider);
  }

  public static AppHelper newInstance(Context context, SharedPreferences prefs) {
    return new AppHelper(context,prefs);
  }
}
