/*
 * Dagger-style factory that turns seven providers into an AppScanner. get() asks each provider for
 * its value and builds a fresh scanner on every call, with no caching here. create() only wraps
 * the providers, and newAppScanner() builds a scanner from values already in hand.
 */
package app.push2;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.AppUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;

import app.policy.AppChangeStore;
import app.scan.work.AppListScheduler;
import javax.inject.Provider;

public final class AppScannerFactory implements Factory<AppScanner> {
  private final Provider<DevicePreferences> prefsProvider;

  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppChangeStore> appChangeStoreProvider;

  private final Provider<AppListScheduler> schedulerProvider;

  public AppScannerFactory(
      Provider<DevicePreferences> prefsProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<Utils> utilsProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<Context> contextProvider,
      Provider<AppChangeStore> appChangeStoreProvider,
      Provider<AppListScheduler> schedulerProvider) {  
    this.prefsProvider = prefsProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.utilsProvider = utilsProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.contextProvider = contextProvider;
    this.appChangeStoreProvider = appChangeStoreProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public AppScanner get() {  
    // Provider values are read in the constructor's parameter order, and each call yields a new
    // instance.
    return newAppScanner(prefsProvider.get(), packageManagerProvider.get(), utilsProvider.get(), appUtilsProvider.get(), contextProvider.get(), appChangeStoreProvider.get(), schedulerProvider.get());
  }

  /**
   * Only stores the providers; nothing is requested from them until get() runs.
   */
  public static AppScannerFactory create(
      Provider<DevicePreferences> prefsProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<Utils> utilsProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<Context> contextProvider,
      Provider<AppChangeStore> appChangeStoreProvider,
      Provider<AppListScheduler> schedulerProvider) {  
    return new AppScannerFactory(prefsProvider, packageManagerProvider, utilsProvider, appUtilsProvider, contextProvider, appChangeStoreProvider, schedulerProvider);
  }

  /**
   * Lets code that already holds the dependencies build a scanner without providers; get()
   * delegates here.
   */
  public static AppScanner newAppScanner(
      DevicePreferences prefs,
      PackageManager packageManager,
      Utils utils,
      AppUtils appUtils,
      Context context,
      AppChangeStore appChangeStore,
      AppListScheduler scheduler) {  
    return new AppScanner(prefs, packageManager, utils, appUtils, context, appChangeStore, scheduler);
  }
}
