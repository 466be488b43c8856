package alerts;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Returns a new NetworkNameProvider per get(). It can reach the package-private constructor
 * because it is in the same package.
 */
public final class NetworkNameProvider_Factory implements Factory<NetworkNameProvider> {
    private final Provider<ConnectivityManager> connectivityManagerProvider;

    private final Provider<PlatformChecker> storeProvider;

    public NetworkNameProvider_Factory(Provider<ConnectivityManager> provider, Provider<PlatformChecker> provider2) {
        this.connectivityManagerProvider = provider;
        this.storeProvider = provider2;
    }

    public static NetworkNameProvider_Factory create(Provider<ConnectivityManager> provider, Provider<PlatformChecker> provider2) {
        return new NetworkNameProvider_Factory(provider, provider2);
    }

    /**
     * Lets callers build the provider directly, without Provider wrappers.
     */
    public static NetworkNameProvider newInstance(ConnectivityManager connectivityManager, PlatformChecker store) {
        return new NetworkNameProvider(connectivityManager, store);
    }

    @Override
    public NetworkNameProvider get() {
        return newInstance(this.connectivityManagerProvider.get(), this.storeProvider.get());
    }
}
