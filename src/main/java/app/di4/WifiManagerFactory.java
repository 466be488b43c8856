/*
 * Supplies the WifiManager for injection. Each get() calls ContextModule.provideWifiManager, which
 * looks it up through the application context, and a null result raises NullPointerException.
 */
package app.di4;

import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WifiManagerFactory implements Factory<WifiManager> {

	private final ContextModule module;

	public WifiManagerFactory(ContextModule module) {
		this.module = module;
	}

	@Override
	public WifiManager get() {
		return proxyProvideWifiManager(module);
	}

	public static WifiManager proxyProvideWifiManager(ContextModule instance) {
		return Preconditions.checkNotNull(instance.provideWifiManager(), "Cannot return null from a non-@Nullable @Provides method");
	}

	/**
	 * create only wraps the constructor; the module is held and queried on every get().
	 */
	public static WifiManagerFactory create(ContextModule module) {
		return new WifiManagerFactory(module);
	}
}
