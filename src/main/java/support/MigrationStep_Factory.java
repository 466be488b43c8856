package support;

import com.gallarix.core.common.prefs.DevicePreferences;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new MigrationStep from the current provider value. Migration state lives in
 * DevicePreferences, not in the instance.
 */
public final class MigrationStep_Factory implements Factory<MigrationStep> {
  private final Provider<DevicePreferences> prefsProvider;

  public MigrationStep_Factory(Provider<DevicePreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public MigrationStep get() {
    return newInstance(prefsProvider.get());
  }

  public static MigrationStep newInstance(DevicePreferences prefs) {
    return new MigrationStep(prefs);
  }

  public static MigrationStep_Factory create(Provider<DevicePreferences> prefsProvider) {
    return new MigrationStep_Factory(prefsProvider);
  }
}
