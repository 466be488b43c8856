/*
 * Dagger factory that builds a LicenseState from six providers. get resolves each provider once
 * per call and passes the instances to newInstance, which calls the LicenseState constructor
 * directly.
 */
package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import app.threat3.SdkService;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;
import dagger.internal.Factory;
import javax.inject.Provider;
import push.OneSignalApi;

public final class LicenseStateFactory implements Factory<LicenseState> {

    /**
     * Supplies the OneSignalApi that LicenseState keeps as its settings field and uses to record
     * an expired license status.
     */
    private final Provider<OneSignalApi> settingsProvider;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<Context> contextProvider;
    private final Provider<AppHelper> utilsProvider;
    private final Provider<SdkService> settingsStoreProvider;
    private final Provider<ForegroundServiceLauncher> foregroundServiceProvider;

    /**
     * Only stores the providers; no LicenseState or dependency is created until get runs.
     */
    public LicenseStateFactory(Provider<OneSignalApi> settingsProvider, Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider, Provider<AppHelper> utilsProvider, Provider<SdkService> settingsStoreProvider, Provider<ForegroundServiceLauncher> foregroundServiceProvider) {
        this.settingsProvider = settingsProvider;
        this.preferencesProvider = preferencesProvider;
        this.contextProvider = contextProvider;
        this.utilsProvider = utilsProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.foregroundServiceProvider = foregroundServiceProvider;
    }

    public static LicenseStateFactory create(Provider<OneSignalApi> settingsProvider, Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider, Provider<AppHelper> utilsProvider, Provider<SdkService> settingsStoreProvider, Provider<ForegroundServiceLauncher> foregroundServiceProvider) {
        return new LicenseStateFactory(settingsProvider, preferencesProvider, contextProvider, utilsProvider, settingsStoreProvider, foregroundServiceProvider);
    }

    /**
     * The LicenseState constructor reads the stored carrier, and may read the SIM operator and
     * write preferences, so every call here does that work.
     */
    public static LicenseState newInstance(OneSignalApi settings, SharedPreferences preferences, Context context, AppHelper utils, SdkService settingsStore, ForegroundServiceLauncher foregroundService) {
        return new LicenseState(settings, preferences, context, utils, settingsStore, foregroundService);
    }

    @Override
    public LicenseState get() {
        // Each call returns a new LicenseState. Providers are queried in constructor-parameter
        // order, and an exception from any of them stops construction.
        return newInstance(settingsProvider.get(), preferencesProvider.get(), contextProvider.get(), utilsProvider.get(), settingsStoreProvider.get(), foregroundServiceProvider.get());
    }
}
