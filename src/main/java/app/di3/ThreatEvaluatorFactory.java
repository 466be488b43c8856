package app.di3;

import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network3.InsecureHttpClient;

import okhttp3.a1_2;
import okhttp3.d1_2;

import javax.inject.Provider;

/**
 * Supplies InsecureHttpClient through CoreModule.provideInsecureHttpClient, from d1_2.b_2, Utils
 * and a1_2.
 */
public final class ThreatEvaluatorFactory implements Factory<InsecureHttpClient> {
  private final CoreModule module;

  private final Provider<d1_2.b_2> reportProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<a1_2> connectivityProvider;

  public ThreatEvaluatorFactory(CoreModule module, Provider<d1_2.b_2> reportProvider,
      Provider<Utils> utilsProvider, Provider<a1_2> connectivityProvider) {
    this.module = module;
    this.reportProvider = reportProvider;
    this.utilsProvider = utilsProvider;
    this.connectivityProvider = connectivityProvider;
  }

  @Override
  public InsecureHttpClient get() {
    // The providers are resolved left to right before the module runs. If one throws, the later
    // ones are never asked.
    return provideThreatEvaluator(module, reportProvider.get(), utilsProvider.get(), connectivityProvider.get());
  }

  public static InsecureHttpClient provideThreatEvaluator(CoreModule instance, d1_2.b_2 report,
      Utils utils, a1_2 connectivity) {
    // A null client from the module is rejected with this message rather than returned.
    return Preconditions.checkNotNull(instance.provideInsecureHttpClient(report, utils, connectivity), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThreatEvaluatorFactory create(CoreModule module,
      Provider<d1_2.b_2> reportProvider, Provider<Utils> utilsProvider,
      Provider<a1_2> connectivityProvider) {
    return new ThreatEvaluatorFactory(module, reportProvider, utilsProvider, connectivityProvider);
  }
}
