/*
 * Creates AuthorizationTracker objects for Dagger injection. get asks both providers for a
 * SharedPreferences and an AES256Cipher on every call and passes them to newInstance, which only
 * calls the constructor, so each get returns a new tracker. create wraps the providers, and
 * newInstance serves callers that already hold the two values.
 */
package app.prefs;

import android.content.SharedPreferences;

import javax.inject.Provider;
import com.gallarix.core.common.utils.AES256Cipher;
import dagger.internal.Factory;

public final class AuthorizationTrackerFactory implements Factory<AuthorizationTracker> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<AES256Cipher> cipherProvider;

  public AuthorizationTrackerFactory(
      Provider<SharedPreferences> preferencesProvider, Provider<AES256Cipher> cipherProvider) {  
    this.preferencesProvider = preferencesProvider;
    this.cipherProvider = cipherProvider;
  }

  @Override
  public AuthorizationTracker get() {  
    return newInstance(preferencesProvider.get(), cipherProvider.get());
  }

  public static AuthorizationTrackerFactory create(
      Provider<SharedPreferences> preferencesProvider, Provider<AES256Cipher> cipherProvider) {  
    return new AuthorizationTrackerFactory(preferencesProvider, cipherProvider);
  }

  public static AuthorizationTracker newInstance(
      SharedPreferences prefs, AES256Cipher cipher) {  
    return new AuthorizationTracker(prefs, cipher);
  }
}
