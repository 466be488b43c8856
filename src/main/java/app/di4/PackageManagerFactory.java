/*
 * Supplies the PackageManager for injection. Each get() calls ContextModule.providePackageManager,
 * which reads it from the stored context, and a null result raises NullPointerException.
 */
package app.di4;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PackageManagerFactory implements Factory<PackageManager> {

	private final ContextModule module;

	/**
	 * Both this constructor and create() only store the module; no lookup happens until get().
	 */
	public PackageManagerFactory(ContextModule module) {
		this.module = module;
	}

	@Override
	public PackageManager get() {
		return proxyProvidePackageManager(module);
	}

	public static PackageManager proxyProvidePackageManager(ContextModule instance) {
		return Preconditions.checkNotNull(instance.providePackageManager(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static PackageManagerFactory create(ContextModule module) {
		return new PackageManagerFactory(module);
	}
}
