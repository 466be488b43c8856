/*
 * Supplies the WifiManager from SystemServicesModule on every get() without caching.
 * Preconditions.checkNotNull turns a null module result into a NullPointerException.
 */
package app.di3;

import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WifiManagerFactory implements Factory<WifiManager> {
    private final SystemServicesModule module;

    public WifiManagerFactory(SystemServicesModule module) {
        this.module = module;
    }

    public static WifiManagerFactory create(SystemServicesModule module) {
        return new WifiManagerFactory(module);
    }

    /**
     * Static entry that get() delegates to, usable directly by code that already holds the module.
     */
    public static WifiManager provideWifiManager(SystemServicesModule module) {
      return Preconditions.checkNotNull(module.provideWifiManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WifiManager get() {
        return provideWifiManager(module);
    }
}
