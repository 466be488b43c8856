/*
 * Dagger factory for PermissionReporter. get resolves the context, preferences and AppHelper
 * providers and passes them to newInstance, which calls the package-private PermissionReporter
 * constructor.
 */
package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PermissionReporterFactory implements Factory<PermissionReporter> {

    private final Provider<Context> contextProvider;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<AppHelper> appHelperProvider;

    public PermissionReporterFactory(Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<AppHelper> appHelperProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.appHelperProvider = appHelperProvider;
    }

    public static PermissionReporterFactory create(Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<AppHelper> appHelperProvider) {
        return new PermissionReporterFactory(contextProvider, preferencesProvider, appHelperProvider);
    }

    /**
     * Sits in the same package as PermissionReporter, which lets it reach that constructor.
     */
    public static PermissionReporter newInstance(Context context, SharedPreferences preferences, AppHelper appHelper) {
        return new PermissionReporter(context, preferences, appHelper);
    }

    @Override
    public PermissionReporter get() {
        // Returns a new PermissionReporter on each call, but the first-check flags those instances
        // read are static and shared.
        return newInstance(contextProvider.get(), preferencesProvider.get(), appHelperProvider.get());
    }
}
