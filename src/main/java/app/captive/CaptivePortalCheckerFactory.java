/*
 * Dagger factory for CaptivePortalChecker. Each get() pulls a ConnectivityManager and a
 * WifiManager from its providers and builds a new checker, so this factory keeps no instance of
 * its own. create matches the constructor, and newInstance builds directly from services without
 * any providers.
 */
package app.captive;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CaptivePortalCheckerFactory implements Factory<CaptivePortalChecker> {
	private final Provider<ConnectivityManager> connectivityManagerProvider;

	private final Provider<WifiManager> wifiManagerProvider;

	@Override
	public CaptivePortalChecker get() {
		// Both providers are queried on every call, so whatever they return at that moment is
		// used.
		return newInstance(connectivityManagerProvider.get(), wifiManagerProvider.get());
	}

	public static CaptivePortalCheckerFactory create(Provider<ConnectivityManager> connectivityManagerProvider,
			Provider<WifiManager> wifiManagerProvider) {
		return new CaptivePortalCheckerFactory(connectivityManagerProvider, wifiManagerProvider);
	}

	public static CaptivePortalChecker newInstance(ConnectivityManager connectivityManager,
			WifiManager wifiManager) {
		return new CaptivePortalChecker(connectivityManager, wifiManager);
	}

	public CaptivePortalCheckerFactory(Provider<ConnectivityManager> connectivityManagerProvider,
			Provider<WifiManager> wifiManagerProvider) {
		super();
		this.connectivityManagerProvider = connectivityManagerProvider;
		this.wifiManagerProvider = wifiManagerProvider;
	}
}
