/*
 * Supplies IRootDetection by resolving six dependencies and passing them to
 * CoreModule.provideRootDetection. Unlike MitmUtilsFactory, the static method here has no
 * checkNotNull. Null therefore flows straight through to the caller when the dex loader is not
 * ready or the reflective load failed, and consumers of this binding must handle a null
 * IRootDetection.
 */
package app.di3;

import android.content.Context;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.IRootDetection;
import com.gallarix.core.common.utils.ITrackerUtils;
import dagger.internal.Factory;

import app.logging2.SbmLogger;
import javax.inject.Provider;
import support.DexLoader;

public final class RootDetectionFactory implements Factory<IRootDetection> {
  private final CoreModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DexLoader> libraryLoaderProvider;

  /**
   * Its DevicePreferences is what the module passes to the dex class as the IPersistenceManagerDex
   * argument.
   */
  private final Provider<DevicePreferences> prefsProvider;

  private final Provider<CommonUtils> commonUtilsProvider;

  private final Provider<SbmLogger> loggerProvider;

  private final Provider<ITrackerUtils> trackerUtilsProvider;

  public RootDetectionFactory(CoreModule module, Provider<Context> contextProvider,
      Provider<DexLoader> libraryLoaderProvider, Provider<DevicePreferences> prefsProvider,
      Provider<CommonUtils> commonUtilsProvider, Provider<SbmLogger> loggerProvider,
      Provider<ITrackerUtils> trackerUtilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.libraryLoaderProvider = libraryLoaderProvider;
    this.prefsProvider = prefsProvider;
    this.commonUtilsProvider = commonUtilsProvider;
    this.loggerProvider = loggerProvider;
    this.trackerUtilsProvider = trackerUtilsProvider;
  }

  public static IRootDetection provideRootDetection(CoreModule module, Context context,
      DexLoader libraryLoader, DevicePreferences prefs, CommonUtils commonUtils, SbmLogger logger,
      ITrackerUtils trackerUtils) {
    // Returns whatever the module returns, including null. The module method is synchronized, so
    // concurrent get() calls on one module run one at a time.
    return module.provideRootDetection(context, libraryLoader, prefs, commonUtils, logger, trackerUtils);
  }

  public static RootDetectionFactory create(CoreModule module,
      Provider<Context> contextProvider, Provider<DexLoader> libraryLoaderProvider,
      Provider<DevicePreferences> prefsProvider, Provider<CommonUtils> commonUtilsProvider,
      Provider<SbmLogger> loggerProvider, Provider<ITrackerUtils> trackerUtilsProvider) {
    return new RootDetectionFactory(module, contextProvider, libraryLoaderProvider, prefsProvider, commonUtilsProvider, loggerProvider, trackerUtilsProvider);
  }

  @Override
  public IRootDetection get() {
    // Every provider is invoked on each call, so the Context, preferences and tracker are fetched
    // even when the module returns its cached instance.
    return provideRootDetection(module, contextProvider.get(), libraryLoaderProvider.get(), prefsProvider.get(), commonUtilsProvider.get(), loggerProvider.get(), trackerUtilsProvider.get());
  }
}
