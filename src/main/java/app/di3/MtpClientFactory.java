package app.di3;

import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network3.DefaultMtpHttpClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Supplies DefaultMtpHttpClient through CoreModule.provideMtpClient. It takes the same
 * four inputs, in the same order, as StreamClientFactory.
 */
public final class MtpClientFactory implements Factory<DefaultMtpHttpClient> {
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> reportProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Interceptor> connectivityProvider;

  public MtpClientFactory(CoreModule module, Provider<OkHttpClient.Builder> reportProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> connectivityProvider) {
    this.module = module;
    this.reportProvider = reportProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.utilsProvider = utilsProvider;
    this.connectivityProvider = connectivityProvider;
  }

  @Override
  public DefaultMtpHttpClient get() {
    // All four providers are resolved anew on every get(), left to right. A throwing provider
    // stops the rest and the module call.
    return provideMtpClient(module, reportProvider.get(), networkUtilsProvider.get(), utilsProvider.get(), connectivityProvider.get());
  }

  public static DefaultMtpHttpClient provideMtpClient(CoreModule instance,
      OkHttpClient.Builder report, NetworkUtils networkUtils, Utils utils, Interceptor connectivity) {
    // A null client from the module is rejected with this message.
    return Preconditions.checkNotNull(instance.provideMtpClient(report, networkUtils, utils, connectivity), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MtpClientFactory create(CoreModule module,
      Provider<OkHttpClient.Builder> reportProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<Utils> utilsProvider, Provider<Interceptor> connectivityProvider) {
    // Same as the constructor, so the provider order must match its parameters.
    return new MtpClientFactory(module, reportProvider, networkUtilsProvider, utilsProvider, connectivityProvider);
  }
}
