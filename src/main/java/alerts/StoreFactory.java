package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PlatformChecker on every get(). This factory keeps no instance of its own.
 */
public final class StoreFactory implements Factory<PlatformChecker> {
    private final Provider<Context> contextProvider;
    private final Provider<PermissionReporter> dataSourceProvider;
    private final Provider<SharedPreferences> preferencesProvider;

    /**
     * The argument order is reporter, context, preferences. It must stay the same in create and
     * newInstance.
     */
    public StoreFactory(Provider<PermissionReporter> provider, Provider<Context> provider2, Provider<SharedPreferences> provider3) {
        this.dataSourceProvider = provider;
        this.contextProvider = provider2;
        this.preferencesProvider = provider3;
    }

    public static StoreFactory create(Provider<PermissionReporter> provider, Provider<Context> provider2, Provider<SharedPreferences> provider3) {
        return new StoreFactory(provider, provider2, provider3);
    }

    public static PlatformChecker newInstance(PermissionReporter permissionReporter, Context context, SharedPreferences sharedPreferences) {
        return new PlatformChecker(permissionReporter, context, sharedPreferences);
    }

    @Override
    public PlatformChecker get() {
        // Each provider is asked again on every call.
        return newInstance(this.dataSourceProvider.get(), this.contextProvider.get(), this.preferencesProvider.get());
    }
}
