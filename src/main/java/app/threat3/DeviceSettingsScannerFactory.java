/*
 * Dagger factory for DeviceSettingsScanner. It holds providers for the preferences, the SDK
 * service and the state store. Each get call pulls one value from each provider and passes them to
 * newInstance, so every call constructs a new scanner. The static create method builds the factory
 * from the three providers. newInstance builds a scanner straight from ready values, without
 * providers.
 */
package app.threat3;

import android.content.SharedPreferences;

import app.store.EventDbHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSettingsScannerFactory implements Factory<DeviceSettingsScanner> {
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<SdkService> sdkServiceProvider;
    private final Provider<EventDbHelper> stateStoreProvider;

    public DeviceSettingsScannerFactory(Provider<SharedPreferences> preferencesProvider,
                                        Provider<SdkService> sdkServiceProvider,
                                        Provider<EventDbHelper> stateStoreProvider) {
        this.preferencesProvider = preferencesProvider;
        this.sdkServiceProvider = sdkServiceProvider;
        this.stateStoreProvider = stateStoreProvider;
    }

    @Override
    public DeviceSettingsScanner get() {
        // The provider values are passed in the same order as the scanner's constructor
        // parameters: preferences, SDK service, state store.
        return newInstance(preferencesProvider.get(), sdkServiceProvider.get(), stateStoreProvider.get());
    }

    public static DeviceSettingsScannerFactory create(Provider<SharedPreferences> preferencesProvider,
                                                      Provider<SdkService> sdkServiceProvider,
                                                      Provider<EventDbHelper> stateStoreProvider) {
        return new DeviceSettingsScannerFactory(preferencesProvider, sdkServiceProvider, stateStoreProvider);
    }

    public static DeviceSettingsScanner newInstance(SharedPreferences preferences, SdkService sdkService, EventDbHelper stateStore) {
        // The scanner only stores these references, so the values passed here are shared with
        // whoever else holds them.
        return new DeviceSettingsScanner(preferences, sdkService, stateStore);
    }
}
