/*
 * Builds the upload DefaultMtpHttpClient by resolving a builder, DevicePreferences, NetworkUtils,
 * Utils and the correlation interceptor, then handing them to
 * CoreModule.provideTimeoutUploadClient. The module converts the stored millisecond timeout to
 * whole seconds before building. When any step there throws, the module logs and returns null,
 * which the static provideUploadClient turns into a NullPointerException through checkNotNull.
 */
package app.di3;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

import app.network3.DefaultMtpHttpClient;
import javax.inject.Provider;

/**
 * Binds @Named("upload") DefaultMtpHttpClient to provideTimeoutUploadClient, whose timeout comes
 * from DevicePreferences rather than provideMtpClient's fixed 20 seconds. Every get() fetches all
 * five dependencies, so the timeout preference is reread each time.
 */
public final class UploadClientFactory implements Factory<DefaultMtpHttpClient> {
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  /**
   * Source of getFileUploadTimeoutMillis. For example, a stored 2500 ms reaches the client as 2
   * seconds after truncation.
   */
  private final Provider<DevicePreferences> prefsProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Interceptor> correlationInterceptorProvider;

  public UploadClientFactory(CoreModule module, Provider<OkHttpClient.Builder> clientBuilderProvider,
      Provider<DevicePreferences> prefsProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<Utils> utilsProvider, Provider<Interceptor> correlationInterceptorProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
    this.prefsProvider = prefsProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.utilsProvider = utilsProvider;
    this.correlationInterceptorProvider = correlationInterceptorProvider;
  }

  public static DefaultMtpHttpClient provideUploadClient(CoreModule module,
      OkHttpClient.Builder clientBuilder, DevicePreferences prefs, NetworkUtils networkUtils, Utils utils,
      Interceptor correlationInterceptor) {
    // The static form takes already-resolved values, so it can be called directly with chosen
    // preferences and still applies the same null check as get().
    return Preconditions.checkNotNull(module.provideTimeoutUploadClient(clientBuilder, prefs, networkUtils, utils, correlationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UploadClientFactory create(CoreModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider, Provider<DevicePreferences> prefsProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> correlationInterceptorProvider) {
    return new UploadClientFactory(module, clientBuilderProvider, prefsProvider, networkUtilsProvider, utilsProvider, correlationInterceptorProvider);
  }

  @Override
  public DefaultMtpHttpClient get() {
    // Providers are called in argument order. An exception from any of them propagates before the
    // module is reached.
    return provideUploadClient(module, clientBuilderProvider.get(), prefsProvider.get(), networkUtilsProvider.get(), utilsProvider.get(), correlationInterceptorProvider.get());
  }
}
