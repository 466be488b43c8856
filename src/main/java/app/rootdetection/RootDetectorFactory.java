/*
 * Dependency-injection factory for RootDetector. It holds providers for DevicePreferences and
 * LocalServerService and resolves both on each get call, so every call builds a new detector with
 * a freshly compiled mount pattern.
 */
package app.rootdetection;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RootDetectorFactory implements Factory<RootDetector> {

    private final Provider<DevicePreferences> prefsProvider;
    private final Provider<LocalServerService> serviceProvider;

    public RootDetectorFactory(Provider<DevicePreferences> prefsProvider, Provider<LocalServerService> serviceProvider) {
        this.prefsProvider = prefsProvider;
        this.serviceProvider = serviceProvider;
    }

    /**
     * Static construction path that takes already resolved dependencies and does not use
     * providers.
     */
    public static RootDetector newInstance(DevicePreferences prefs, LocalServerService service) {
        return new RootDetector(prefs, service);
    }

    public static RootDetectorFactory create(Provider<DevicePreferences> prefsProvider, Provider<LocalServerService> serviceProvider) {
        return new RootDetectorFactory(prefsProvider, serviceProvider);
    }

    @Override
    public RootDetector get() {
        // Resolves both providers, then delegates to newInstance.
        return newInstance(prefsProvider.get(), serviceProvider.get());
    }
}
