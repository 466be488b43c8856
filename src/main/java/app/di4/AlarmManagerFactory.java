/*
 * Supplies the AlarmManager for injection by calling ContextModule.provideAlarmManager on each
 * get(), with no caching, and failing with NullPointerException if the module returns null.
 */
package app.di4;

import android.app.AlarmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AlarmManagerFactory implements Factory<AlarmManager> {

	private final ContextModule module;

	public AlarmManagerFactory(ContextModule module) {
		this.module = module;
	}

	@Override
	public AlarmManager get() {
		return proxyProvideAlarmManager(module);
	}

	public static AlarmManager proxyProvideAlarmManager(ContextModule instance) {
		// The module looks this service up on the Context it was built with, not on its
		// application context.
		return Preconditions.checkNotNull(instance.provideAlarmManager(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static AlarmManagerFactory create(ContextModule module) {
		return new AlarmManagerFactory(module);
	}
}
