package app.scan.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

/**
 * Builds a scheduler from three providers, keeping no instance of its own.
 */
public final class BackgroundScanSchedulerFactory implements Factory<BackgroundScanScheduler> {
  private final vf.a_2<Context> mContextProvider;

  private final vf.a_2<SharedPreferences> mPreferencesProvider;

  private final vf.a_2<AlarmManager> mAlarmManagerProvider;

  public BackgroundScanSchedulerFactory(
      vf.a_2<Context> contextProvider,
      vf.a_2<SharedPreferences> preferencesProvider,
      vf.a_2<AlarmManager> alarmManagerProvider) {
    this.mContextProvider = contextProvider;
    this.mPreferencesProvider = preferencesProvider;
    this.mAlarmManagerProvider = alarmManagerProvider;
  }

  public static BackgroundScanSchedulerFactory create(
      vf.a_2<Context> contextProvider,
      vf.a_2<SharedPreferences> preferencesProvider,
      vf.a_2<AlarmManager> alarmManagerProvider) {
    return new BackgroundScanSchedulerFactory(
        contextProvider, preferencesProvider, alarmManagerProvider);
  }

  @Override
  public BackgroundScanScheduler get() {
    // Providers are read on every call, and each call returns a new BackgroundScanScheduler.
    return newInstance(
        mContextProvider.get(), mPreferencesProvider.get(), mAlarmManagerProvider.get());
  }

  /**
   * Lets callers that already hold the dependencies build a scheduler without providers.
   */
  public static BackgroundScanScheduler newInstance(
      Context context, SharedPreferences preferences, AlarmManager alarmManager) {
    return new BackgroundScanScheduler(context, preferences, alarmManager);
  }
}
