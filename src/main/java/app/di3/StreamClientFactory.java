package app.di3;

import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network3.FastMtpHttpClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Supplies FastMtpHttpClient through CoreModule.provideStreamClient. Its inputs match
 * MtpClientFactory's, in the same order.
 */
public final class StreamClientFactory implements Factory<FastMtpHttpClient> {
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> reportProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Interceptor> connectivityProvider;

  public StreamClientFactory(CoreModule module, Provider<OkHttpClient.Builder> reportProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> connectivityProvider) {
    this.module = module;
    this.reportProvider = reportProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.utilsProvider = utilsProvider;
    this.connectivityProvider = connectivityProvider;
  }

  @Override
  public FastMtpHttpClient get() {
    // Each get() resolves all four providers again, left to right. If one throws, the remaining
    // ones and the module call are skipped.
    return provideStreamClient(module, reportProvider.get(), networkUtilsProvider.get(), utilsProvider.get(), connectivityProvider.get());
  }

  public static FastMtpHttpClient provideStreamClient(CoreModule instance, OkHttpClient.Builder report,
      NetworkUtils networkUtils, Utils utils, Interceptor connectivity) {
    // A null client from the module is rejected with this message.
    return Preconditions.checkNotNull(instance.provideStreamClient(report, networkUtils, utils, connectivity), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StreamClientFactory create(CoreModule module, Provider<OkHttpClient.Builder> reportProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> connectivityProvider) {
    // Same as the constructor, so the provider order must match its parameters.
    return new StreamClientFactory(module, reportProvider, networkUtilsProvider, utilsProvider, connectivityProvider);
  }
}
