/*
 * Supplies the application Context for injection. Each get() asks
 * ContextModule.provideApplicationContext, which returns the held context's
 * getApplicationContext(), and a null result raises NullPointerException.
 */
package app.di4;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationContextFactory implements Factory<Context> {

	private final ContextModule module;

	public ApplicationContextFactory(ContextModule module) {
		this.module = module;
	}

	@Override
	public Context get() {
		return proxyProvideApplicationContext(module);
	}

	public static Context proxyProvideApplicationContext(ContextModule instance) {
		return Preconditions.checkNotNull(instance.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
	}

	/**
	 * create and the constructor are interchangeable; both just keep the module for later get()
	 * calls.
	 */
	public static ApplicationContextFactory create(ContextModule module) {
		return new ApplicationContextFactory(module);
	}
}
