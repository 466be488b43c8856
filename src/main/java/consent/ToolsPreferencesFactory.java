/*
 * Dagger factory for ToolsPreferences. Each get() wraps the SharedPreferences that the provider
 * returns at that moment, so all reads and writes go to that store.
 */
package consent;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToolsPreferencesFactory implements Factory<ToolsPreferences> {
    private final Provider<SharedPreferences> preferencesProvider;

    public ToolsPreferencesFactory(Provider<SharedPreferences> preferencesProvider) {

        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public ToolsPreferences get() {
        // A new wrapper is made on every call, and any shared state lives only in the underlying
        // preferences.
        return newToolsPreferences(preferencesProvider.get());
    }

    public static ToolsPreferencesFactory create(Provider<SharedPreferences> preferencesProvider) {
        return new ToolsPreferencesFactory(preferencesProvider);
    }

    public static ToolsPreferences newToolsPreferences(SharedPreferences sharedPreferences) {
        return new ToolsPreferences(sharedPreferences);
    }
}
