package support;

import android.content.Context;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.DexKeyProvider;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() reads all four providers and builds a new DexLoader, so instances never share a
 * copied flag or lock.
 */
public final class DexLoader_Factory implements Factory<DexLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<DevicePreferences> prefsProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<DexKeyProvider> policyProvider;

  public DexLoader_Factory(Provider<Context> contextProvider,
      Provider<DevicePreferences> prefsProvider, Provider<Utils> utilsProvider,
      Provider<DexKeyProvider> policyProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.utilsProvider = utilsProvider;
    this.policyProvider = policyProvider;
  }

  @Override
  public DexLoader get() {
    return newInstance(
        contextProvider.get(), prefsProvider.get(), utilsProvider.get(), policyProvider.get());
  }

  /**
   * Only forwards its arguments. Their order must match the DexLoader constructor.
   */
  public static DexLoader newInstance(
      Context context, DevicePreferences prefs, Utils utils, DexKeyProvider policy) {
    return new DexLoader(context, prefs, utils, policy);
  }

  public static DexLoader_Factory create(
      Provider<Context> contextProvider,
      Provider<DevicePreferences> prefsProvider,
      Provider<Utils> utilsProvider,
      Provider<DexKeyProvider> policyProvider) {
    return new DexLoader_Factory(contextProvider, prefsProvider, utilsProvider, policyProvider);
  }
}
