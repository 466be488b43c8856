/*
 * Dependency-injection factory for NetworkNameProvider. Each call to get() asks both providers for
 * a ConnectivityManager and a PlatformChecker and passes them to newInstance, so every call builds
 * a new NetworkNameProvider. Any sharing of instances depends on how the providers are scoped.
 */
package alerts;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkNameProvider_Factory implements Factory<NetworkNameProvider> {
    private final Provider<ConnectivityManager> connectivityManagerProvider;

    private final Provider<PlatformChecker> platformCheckerProvider;

    public NetworkNameProvider_Factory(Provider<ConnectivityManager> connectivityManagerProvider, Provider<PlatformChecker> platformCheckerProvider) {
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.platformCheckerProvider = platformCheckerProvider;
    }

    public static NetworkNameProvider_Factory create(Provider<ConnectivityManager> connectivityManagerProvider, Provider<PlatformChecker> platformCheckerProvider) {
        return new NetworkNameProvider_Factory(connectivityManagerProvider, platformCheckerProvider);
    }

    /**
     * Builds the object from ready dependencies without providers; get() also goes through here.
     */
    public static NetworkNameProvider newInstance(ConnectivityManager connectivityManager, PlatformChecker store) {
        return new NetworkNameProvider(connectivityManager, store);
    }

    @Override
    public NetworkNameProvider get() {
        return newInstance(this.connectivityManagerProvider.get(), this.platformCheckerProvider.get());
    }
}
