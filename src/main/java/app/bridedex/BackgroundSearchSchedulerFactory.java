/*
 * Dagger factory that builds a BackgroundSearchScheduler from six providers. get pulls a value
 * from each provider on every call and hands them to newInstance in the constructor's order, so
 * each call creates a new scheduler, while any sharing of the inputs depends on how the providers
 * are bound. create wraps providers into a factory, and newInstance builds directly from ready
 * values.
 */
package app.bridedex;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.stats.ThreatScanner;
import app.store.ApkFileDbHelper;

import dagger.internal.Factory;

import alerts.PermissionHelper;

import javax.inject.Provider;

public final class BackgroundSearchSchedulerFactory implements Factory<BackgroundSearchScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ThreatScanner> scanServiceProvider;

  private final Provider<ApkFileDbHelper> fileCheckerProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<PermissionHelper> permissionsProvider;

  public BackgroundSearchSchedulerFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ThreatScanner> scanServiceProvider,
      Provider<ApkFileDbHelper> fileCheckerProvider, Provider<AlarmManager> alarmManagerProvider,
      Provider<PermissionHelper> permissionsProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.scanServiceProvider = scanServiceProvider;
    this.fileCheckerProvider = fileCheckerProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.permissionsProvider = permissionsProvider;
  }

  public static BackgroundSearchSchedulerFactory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ThreatScanner> scanServiceProvider,
      Provider<ApkFileDbHelper> fileCheckerProvider, Provider<AlarmManager> alarmManagerProvider,
      Provider<PermissionHelper> permissionsProvider) {
    return new BackgroundSearchSchedulerFactory(contextProvider, preferencesProvider, scanServiceProvider, fileCheckerProvider, alarmManagerProvider, permissionsProvider);
  }

  public static BackgroundSearchScheduler newInstance(Context context,
      SharedPreferences preferences, ThreatScanner scanService, ApkFileDbHelper fileChecker,
      AlarmManager alarmManager, PermissionHelper permissions) {
    return new BackgroundSearchScheduler(context, preferences, scanService, fileChecker, alarmManager, permissions);
  }

  @Override
  public BackgroundSearchScheduler get() {
    // Providers are resolved here rather than in the constructor, so none of the dependencies has
    // to exist when the factory itself is created.
    return newInstance(contextProvider.get(), preferencesProvider.get(), scanServiceProvider.get(), fileCheckerProvider.get(), alarmManagerProvider.get(), permissionsProvider.get());
  }
}
