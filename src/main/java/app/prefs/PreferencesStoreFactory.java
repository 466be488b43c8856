/*
 * Creates PreferencesStore objects for Dagger injection from three providers: Context,
 * SharedPreferences and AES256Cipher. create stores the providers in a new factory, and
 * newInstance is the static constructor call used by get and by code that already holds the
 * values.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;
import com.gallarix.core.common.utils.AES256Cipher;
import dagger.internal.Factory;

public final class PreferencesStoreFactory implements Factory<PreferencesStore> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<AES256Cipher> cipherProvider;

  public PreferencesStoreFactory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<AES256Cipher> cipherProvider) {  
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.cipherProvider = cipherProvider;
  }

  @Override
  public PreferencesStore get() {  
    // Each call pulls fresh values from all three providers in constructor order and returns a new
    // store, so no instance is cached here.
    return newInstance(contextProvider.get(), preferencesProvider.get(), cipherProvider.get());
  }

  public static PreferencesStoreFactory create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<AES256Cipher> cipherProvider) {  
    return new PreferencesStoreFactory(contextProvider, preferencesProvider, cipherProvider);
  }

  public static PreferencesStore newInstance(
      Context context,
      SharedPreferences prefs,
      AES256Cipher cipher) {  
    return new PreferencesStore(context, prefs, cipher);
  }
}
