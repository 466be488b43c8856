/*
 * Supplies the ConnectivityManager for injection by calling
 * ContextModule.provideConnectivityManager on every get(); the factory keeps no instance of its
 * own.
 */
package app.di4;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {

	private final ContextModule module;

	public ConnectivityManagerFactory(ContextModule module) {
		this.module = module;
	}

	@Override
	public ConnectivityManager get() {
		return proxyProvideConnectivityManager(module);
	}

	public static ConnectivityManager proxyProvideConnectivityManager(ContextModule instance) {
		// Fails with NullPointerException and this message if the module's getSystemService lookup
		// yields null.
		return Preconditions.checkNotNull(instance.provideConnectivityManager(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static ConnectivityManagerFactory create(ContextModule module) {
		return new ConnectivityManagerFactory(module);
	}
}
