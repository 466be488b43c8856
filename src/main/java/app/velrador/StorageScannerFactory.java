/*
 * Dagger factory that builds StorageScanner from one Provider per dependency. get() resolves every
 * provider except the IPolicyUtils one, which is handed over unresolved so the scanner fetches it
 * on each check. Each get() call returns a new scanner. The static create and newInstance let
 * callers build the factory or the scanner directly.
 */
package app.velrador;

import android.content.Context;

import javax.inject.Provider;
import app.policy.ScannedFilesDao;
import app.push2.AppScanner;
import factors.AppThreatFactorsUtils;

import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import dagger.internal.Factory;

public final class StorageScannerFactory implements Factory<StorageScanner> {
  private final Provider<Context> contextProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<ScannedFilesDao> storeProvider;

  private final Provider<AppScanner> appInfoBuilderProvider;

  /**
   * Kept as a provider and never resolved here.
   */
  private final Provider<IPolicyUtils> policyUtilsProvider;

  private final Provider<AppThreatFactorsUtils> threatFactorsCacheProvider;

  private final Provider<ThreatFactorsSyncer> threatFactorsServiceProvider;

  private final Provider<INotificationHelperUtil> notificationProvider;

  public StorageScannerFactory(Provider<Context> contextProvider,
      Provider<Utils> utilsProvider, Provider<ScannedFilesDao> storeProvider,
      Provider<AppScanner> appInfoBuilderProvider,
      Provider<IPolicyUtils> policyUtilsProvider,
      Provider<AppThreatFactorsUtils> threatFactorsCacheProvider,
      Provider<ThreatFactorsSyncer> threatFactorsServiceProvider,
      Provider<INotificationHelperUtil> notificationProvider) {
    this.contextProvider = contextProvider;
    this.utilsProvider = utilsProvider;
    this.storeProvider = storeProvider;
    this.appInfoBuilderProvider = appInfoBuilderProvider;
    this.policyUtilsProvider = policyUtilsProvider;
    this.threatFactorsCacheProvider = threatFactorsCacheProvider;
    this.threatFactorsServiceProvider = threatFactorsServiceProvider;
    this.notificationProvider = notificationProvider;
  }

  @Override
  public StorageScanner get() {
    // Resolves the providers on each call, so the scanner gets whatever instances they give at
    // that moment.
    return newInstance(contextProvider.get(), utilsProvider.get(), storeProvider.get(), appInfoBuilderProvider.get(), policyUtilsProvider, threatFactorsCacheProvider.get(), threatFactorsServiceProvider.get(), notificationProvider.get());
  }

  /**
   * Takes already-resolved dependencies from the caller, except the IPolicyUtils provider, which
   * is passed through unchanged.
   */
  public static StorageScanner newInstance(Context ctx, Utils utils, ScannedFilesDao scannedFilesStore,
      AppScanner appInfoBuilder, Provider<IPolicyUtils> policyUtilsProvider,
      AppThreatFactorsUtils threatFactorsCache, ThreatFactorsSyncer threatFactorsService,
      INotificationHelperUtil notificationHelper) {
    return new StorageScanner(ctx, utils, scannedFilesStore, appInfoBuilder, policyUtilsProvider, threatFactorsCache, threatFactorsService, notificationHelper);
  }

  /**
   * Same as calling the public constructor.
   */
  public static StorageScannerFactory create(Provider<Context> contextProvider,
      Provider<Utils> utilsProvider, Provider<ScannedFilesDao> storeProvider,
      Provider<AppScanner> appInfoBuilderProvider,
      Provider<IPolicyUtils> policyUtilsProvider,
      Provider<AppThreatFactorsUtils> threatFactorsCacheProvider,
      Provider<ThreatFactorsSyncer> threatFactorsServiceProvider,
      Provider<INotificationHelperUtil> notificationProvider) {
    return new StorageScannerFactory(contextProvider, utilsProvider, storeProvider, appInfoBuilderProvider, policyUtilsProvider, threatFactorsCacheProvider, threatFactorsServiceProvider, notificationProvider);
  }
}
