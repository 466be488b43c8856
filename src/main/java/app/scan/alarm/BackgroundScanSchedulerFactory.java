/*
 * Builds BackgroundScanScheduler instances for Dagger from three providers: context, preferences
 * and alarm manager. Each get() call reads every provider again and constructs a new scheduler, so
 * no instance is cached here. newInstance lets callers build one directly from ready values.
 */
package app.scan.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class BackgroundScanSchedulerFactory implements Factory<BackgroundScanScheduler> {
  private final javax.inject.Provider<Context> mContextProvider;

  private final javax.inject.Provider<SharedPreferences> mPreferencesProvider;

  private final javax.inject.Provider<AlarmManager> mAlarmManagerProvider;

  public BackgroundScanSchedulerFactory(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<AlarmManager> alarmManagerProvider) {
    this.mContextProvider = contextProvider;
    this.mPreferencesProvider = preferencesProvider;
    this.mAlarmManagerProvider = alarmManagerProvider;
  }

  public static BackgroundScanSchedulerFactory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<AlarmManager> alarmManagerProvider) {
    return new BackgroundScanSchedulerFactory(
        contextProvider, preferencesProvider, alarmManagerProvider);
  }

  @Override
  public BackgroundScanScheduler get() {
    // Calls each provider on every get(), so whether the context, preferences and alarm manager
    // are reused is decided by those providers, not here.
    return newInstance(
        mContextProvider.get(), mPreferencesProvider.get(), mAlarmManagerProvider.get());
  }

  public static BackgroundScanScheduler newInstance(
      Context context, SharedPreferences preferences, AlarmManager alarmManager) {
    return new BackgroundScanScheduler(context, preferences, alarmManager);
  }
}
