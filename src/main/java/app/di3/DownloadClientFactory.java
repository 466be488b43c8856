package app.di3;

import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network3.InsecureHttpClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Supplies InsecureHttpClient through CoreModule.provideDownloadClient, from OkHttpClient.Builder, Utils
 * and Interceptor.
 */
public final class DownloadClientFactory implements Factory<InsecureHttpClient> {
  private final CoreModule module;

  private final Provider<OkHttpClient.Builder> reportProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<Interceptor> connectivityProvider;

  public DownloadClientFactory(CoreModule module, Provider<OkHttpClient.Builder> reportProvider,
      Provider<Utils> utilsProvider, Provider<Interceptor> connectivityProvider) {
    this.module = module;
    this.reportProvider = reportProvider;
    this.utilsProvider = utilsProvider;
    this.connectivityProvider = connectivityProvider;
  }

  @Override
  public InsecureHttpClient get() {
    // The providers are resolved left to right before the module runs. If one throws, the later
    // ones are never asked.
    return provideDownloadClient(module, reportProvider.get(), utilsProvider.get(), connectivityProvider.get());
  }

  public static InsecureHttpClient provideDownloadClient(CoreModule instance, OkHttpClient.Builder report,
      Utils utils, Interceptor connectivity) {
    // A null client from the module is rejected with this message rather than returned.
    return Preconditions.checkNotNull(instance.provideDownloadClient(report, utils, connectivity), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DownloadClientFactory create(CoreModule module,
      Provider<OkHttpClient.Builder> reportProvider, Provider<Utils> utilsProvider,
      Provider<Interceptor> connectivityProvider) {
    return new DownloadClientFactory(module, reportProvider, utilsProvider, connectivityProvider);
  }
}
