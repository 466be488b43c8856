/*
 * Supplies VPNSettingsProvider instances to a Dagger graph by pairing a DevicePreferences provider
 * with an AES256Cipher provider.
 */
package com.gallarix.core.configuration;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.AES256Cipher;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VPNSettingsProvider_Factory implements Factory<VPNSettingsProvider> {

    private final Provider<DevicePreferences> persistenceManagerProvider;
    private final Provider<AES256Cipher> cryptorProvider;

    public VPNSettingsProvider_Factory(Provider<DevicePreferences> persistenceManagerProvider, Provider<AES256Cipher> cryptorProvider) {
        this.persistenceManagerProvider = persistenceManagerProvider;
        this.cryptorProvider = cryptorProvider;
    }

    public static VPNSettingsProvider_Factory create(Provider<DevicePreferences> persistenceManagerProvider, Provider<AES256Cipher> cryptorProvider) {
        return new VPNSettingsProvider_Factory(persistenceManagerProvider, cryptorProvider);
    }

    /**
     * Static entry point that builds a provider from values already in hand; get routes through
     * it.
     */
    public static VPNSettingsProvider newInstance(DevicePreferences persistenceManager, AES256Cipher cryptor) {
        return new VPNSettingsProvider(persistenceManager, cryptor);
    }

    @Override
    public VPNSettingsProvider get() {
        // Each call constructs a new VPNSettingsProvider, and with it a fresh read and decrypt of
        // the settings file, instead of reusing an earlier instance.
        return newInstance(persistenceManagerProvider.get(), cryptorProvider.get());
    }
}
