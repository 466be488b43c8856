/*
 * Dependency-injection factory for PlatformChecker. get() asks each of the three providers for a
 * value on every call and hands them to newInstance. newInstance calls the constructor with the
 * permission reporter, context and preferences in that order, so each call builds a new instance.
 */
package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlatformCheckerFactory implements Factory<PlatformChecker> {
    private final Provider<Context> contextProvider;
    private final Provider<PermissionReporter> permissionReporterProvider;
    private final Provider<SharedPreferences> preferencesProvider;

    /**
     * Parameter order is reporter, context, preferences, which differs from the field order;
     * create keeps the same order.
     */
    public PlatformCheckerFactory(Provider<PermissionReporter> permissionReporterProvider, Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
        this.permissionReporterProvider = permissionReporterProvider;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static PlatformCheckerFactory create(Provider<PermissionReporter> permissionReporterProvider, Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
        return new PlatformCheckerFactory(permissionReporterProvider, contextProvider, preferencesProvider);
    }

    /**
     * Argument order must match the PlatformChecker constructor.
     */
    public static PlatformChecker newInstance(PermissionReporter permissionReporter, Context context, SharedPreferences sharedPreferences) {
        return new PlatformChecker(permissionReporter, context, sharedPreferences);
    }

    @Override
    public PlatformChecker get() {
        return newInstance(this.permissionReporterProvider.get(), this.contextProvider.get(), this.preferencesProvider.get());
    }
}
