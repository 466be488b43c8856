/*
 * Supplies IMitmUtils by resolving the dex loader, NetworkUtils, ConnectivityManager and logger,
 * then calling CoreModule.provideMitmUtils with them. Caching lives in the module, not here: this
 * factory holds no state beyond its providers. Repeated get() calls therefore return the module's
 * cached implementation once it has loaded, or the mock otherwise. checkNotNull in the static
 * method rejects a null from the module.
 */
package app.di3;

import android.net.ConnectivityManager;

import com.gallarix.core.common.utils.IMitmUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.logging2.SbmLogger;
import javax.inject.Provider;
import support.DexLoader;

public final class MitmUtilsFactory implements Factory<IMitmUtils> {
  private final CoreModule module;

  /**
   * Supplies the DexLoader whose isReady() decides between the reflective implementation and the
   * mock.
   */
  private final Provider<DexLoader> libraryLoaderProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<SbmLogger> loggerProvider;

  public MitmUtilsFactory(CoreModule module, Provider<DexLoader> libraryLoaderProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<ConnectivityManager> connectivityManagerProvider, Provider<SbmLogger> loggerProvider) {
    this.module = module;
    this.libraryLoaderProvider = libraryLoaderProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static IMitmUtils provideMitmUtils(CoreModule module, DexLoader dexLoader,
      NetworkUtils networkUtils, ConnectivityManager cm, SbmLogger logger) {
    return Preconditions.checkNotNull(module.provideMitmUtils(dexLoader, networkUtils, cm, logger), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MitmUtilsFactory create(CoreModule module,
      Provider<DexLoader> libraryLoaderProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<ConnectivityManager> connectivityManagerProvider, Provider<SbmLogger> loggerProvider) {
    return new MitmUtilsFactory(module, libraryLoaderProvider, networkUtilsProvider, connectivityManagerProvider, loggerProvider);
  }

  @Override
  public IMitmUtils get() {
    // All four providers are resolved on every call, even when the module will return its cached
    // instance.
    return provideMitmUtils(module, libraryLoaderProvider.get(), networkUtilsProvider.get(), connectivityManagerProvider.get(), loggerProvider.get());
  }
}
