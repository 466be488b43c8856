/*
 * Builds FileScanner instances for the dependency graph. get() creates a scanner with the
 * no-argument constructor, then fills its seven package-private dependency fields through
 * FileScannerInjector, reading each provider once per call. Every get() returns a fresh scanner
 * with its own executor and no context, so the context must still come through setContext or
 * startFileScan.
 */
package com.gallarix.sdk;

import app.policy.ScannedFilesDao;
import app.prefs.PreferencesStore;
import app.push2.AppScanner;

import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import dagger.internal.Factory;

import factors.AppThreatFactorsUtils;

import javax.inject.Provider;

public final class FileScannerFactory implements Factory<FileScanner> {
    private final Provider<PreferencesStore> settingsProvider;

    private final Provider<Utils> utilsProvider;

    private final Provider<IPolicyUtils> policyUtilsProvider;

    private final Provider<ThreatFactorsSyncer> policyServiceProvider;

    private final Provider<AppScanner> appInfoFactoryProvider;

    private final Provider<AppThreatFactorsUtils> threatCacheProvider;

    private final Provider<ScannedFilesDao> scannedFilesStoreProvider;

    public FileScannerFactory(Provider<PreferencesStore> settingsProvider, Provider<Utils> utilsProvider,
                              Provider<IPolicyUtils> policyUtilsProvider, Provider<ThreatFactorsSyncer> policyServiceProvider,
                              Provider<AppScanner> appInfoFactoryProvider, Provider<AppThreatFactorsUtils> threatCacheProvider,
                              Provider<ScannedFilesDao> scannedFilesStoreProvider) {
        this.settingsProvider = settingsProvider;
        this.utilsProvider = utilsProvider;
        this.policyUtilsProvider = policyUtilsProvider;
        this.policyServiceProvider = policyServiceProvider;
        this.appInfoFactoryProvider = appInfoFactoryProvider;
        this.threatCacheProvider = threatCacheProvider;
        this.scannedFilesStoreProvider = scannedFilesStoreProvider;
    }

    /**
     * Returns a scanner whose dependency fields are all null; it cannot scan until the injector
     * has set them.
     */
    public static FileScanner newInstance() {
        return new FileScanner();
    }

    @Override
    public FileScanner get() {
        // All fields must be set before the instance leaves here, since startFileScan reads
        // settings and utils right away and the background step uses the rest.
        FileScanner instance = FileScannerFactory.newInstance();
        FileScannerInjector.injectSettings(instance, settingsProvider.get());
        FileScannerInjector.injectUtils(instance, utilsProvider.get());
        FileScannerInjector.injectPolicyUtils(instance, policyUtilsProvider.get());
        FileScannerInjector.injectPolicyService(instance, policyServiceProvider.get());
        FileScannerInjector.injectAppInfoFactory(instance, appInfoFactoryProvider.get());
        FileScannerInjector.injectThreatCache(instance, threatCacheProvider.get());
        FileScannerInjector.injectScannedFilesStore(instance, scannedFilesStoreProvider.get());
        return instance;
    }

    /**
     * Static entry point equivalent to the constructor; it holds the providers without calling
     * them, so no dependency is created until get().
     */
    public static FileScannerFactory create(Provider<PreferencesStore> settingsProvider,
                                            Provider<Utils> utilsProvider, Provider<IPolicyUtils> policyUtilsProvider,
                                            Provider<ThreatFactorsSyncer> policyServiceProvider, Provider<AppScanner> appInfoFactoryProvider,
                                            Provider<AppThreatFactorsUtils> threatCacheProvider, Provider<ScannedFilesDao> scannedFilesStoreProvider) {
        return new FileScannerFactory(settingsProvider, utilsProvider, policyUtilsProvider,
                policyServiceProvider, appInfoFactoryProvider, threatCacheProvider,
                scannedFilesStoreProvider);
    }
}
