/*
 * Supplies SharedPreferences for injection by calling ContextModule.provideSharedPreferences on
 * each get() and rejecting a null result with NullPointerException.
 */
package app.di4;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {

	private final ContextModule module;

	public SharedPreferencesFactory(ContextModule module) {
		this.module = module;
	}

	@Override
	public SharedPreferences get() {
		// Each call fetches the preferences again through the module, using the name held in
		// PreferenceKeys.PREFERENCES_NAME.
		return proxyProvideSharedPreferences(module);
	}

	/**
	 * Android returns one SharedPreferences object per name within a process, so repeated calls
	 * see the same stored values even though this factory caches nothing.
	 */
	public static SharedPreferences proxyProvideSharedPreferences(ContextModule instance) {
		return Preconditions.checkNotNull(instance.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static SharedPreferencesFactory create(ContextModule module) {
		return new SharedPreferencesFactory(module);
	}
}
