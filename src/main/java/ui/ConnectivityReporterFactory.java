/*
 * Dagger-style factory that builds ConnectivityReporter from three providers. get() asks each
 * provider for a value at call time and passes the values to the static newInstance, so every call
 * yields a new reporter. The second static newInstance only wraps the given providers in a
 * factory.
 */
package ui;

import android.net.wifi.WifiManager;

import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityReporterFactory implements Factory<ConnectivityReporter> {
  private final Provider<Utils> utilsProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<CommonUtils> commonUtilsProvider;

  public ConnectivityReporterFactory(
      Provider<Utils> utilsProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<CommonUtils> commonUtilsProvider) {
    this.utilsProvider = utilsProvider;
    this.wifiManagerProvider = wifiManagerProvider;
    this.commonUtilsProvider = commonUtilsProvider;
  }

  /**
   * Builds a reporter directly from ready values, without going through providers.
   */
  public static ConnectivityReporter newInstance(
      Utils utils, WifiManager wifiManager, CommonUtils commonUtils) {
    return new ConnectivityReporter(utils, wifiManager, commonUtils);
  }

  public static ConnectivityReporterFactory newInstance(
      Provider<Utils> utilsProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<CommonUtils> commonUtilsProvider) {
    return new ConnectivityReporterFactory(
        utilsProvider, wifiManagerProvider, commonUtilsProvider);
  }

  /**
   * Provider values are fetched in constructor-argument order: utils, WifiManager, then
   * CommonUtils.
   */
  @Override
  public ConnectivityReporter get() {
    return newInstance(
        utilsProvider.get(), wifiManagerProvider.get(), commonUtilsProvider.get());
  }
}
