package app.threat3;

import android.content.SharedPreferences;

import app.store.EventDbHelper;

import com.gallarix.dagger.internal.Factory;

import vf.a_2;

/**
 * Each get() asks every provider once and builds a new scanner, so no instance is kept here.
 */
public final class DeviceSettingsScannerFactory implements Factory<DeviceSettingsScanner> {
    private final a_2<SharedPreferences> preferencesProvider;
    private final a_2<SdkService> sdkServiceProvider;
    private final a_2<EventDbHelper> stateStoreProvider;

    public DeviceSettingsScannerFactory(a_2<SharedPreferences> preferencesProvider,
                                        a_2<SdkService> sdkServiceProvider,
                                        a_2<EventDbHelper> stateStoreProvider) {
        this.preferencesProvider = preferencesProvider;
        this.sdkServiceProvider = sdkServiceProvider;
        this.stateStoreProvider = stateStoreProvider;
    }

    @Override
    public DeviceSettingsScanner get() {
        return newInstance(preferencesProvider.get(), sdkServiceProvider.get(), stateStoreProvider.get());
    }

    public static DeviceSettingsScannerFactory create(a_2<SharedPreferences> preferencesProvider,
                                                      a_2<SdkService> sdkServiceProvider,
                                                      a_2<EventDbHelper> stateStoreProvider) {
        return new DeviceSettingsScannerFactory(preferencesProvider, sdkServiceProvider, stateStoreProvider);
    }

    /**
     * Builds the scanner from dependencies that are already resolved, without going through
     * providers.
     */
    public static DeviceSettingsScanner newInstance(SharedPreferences preferences, SdkService sdkService, EventDbHelper stateStore) {
        return new DeviceSettingsScanner(preferences, sdkService, stateStore);
    }
}
