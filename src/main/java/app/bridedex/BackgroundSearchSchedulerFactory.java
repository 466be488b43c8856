package app.bridedex;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.stats.ThreatScanner;
import app.store.ApkFileDbHelper;

import com.gallarix.dagger.internal.Factory;

import alerts.PermissionHelper;

import vf.a_2;

/**
 * Builds a new BackgroundSearchScheduler on every get(); nothing here shares one instance between
 * callers.
 */
public final class BackgroundSearchSchedulerFactory implements Factory<BackgroundSearchScheduler> {
  private final a_2<Context> contextProvider;

  private final a_2<SharedPreferences> preferencesProvider;

  private final a_2<ThreatScanner> scanServiceProvider;

  private final a_2<ApkFileDbHelper> fileCheckerProvider;

  private final a_2<AlarmManager> alarmManagerProvider;

  private final a_2<PermissionHelper> permissionsProvider;

  public BackgroundSearchSchedulerFactory(a_2<Context> contextProvider,
      a_2<SharedPreferences> preferencesProvider,
      a_2<ThreatScanner> scanServiceProvider,
      a_2<ApkFileDbHelper> fileCheckerProvider, a_2<AlarmManager> alarmManagerProvider,
      a_2<PermissionHelper> permissionsProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.scanServiceProvider = scanServiceProvider;
    this.fileCheckerProvider = fileCheckerProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.permissionsProvider = permissionsProvider;
  }

  public static BackgroundSearchSchedulerFactory create(a_2<Context> contextProvider,
      a_2<SharedPreferences> preferencesProvider,
      a_2<ThreatScanner> scanServiceProvider,
      a_2<ApkFileDbHelper> fileCheckerProvider, a_2<AlarmManager> alarmManagerProvider,
      a_2<PermissionHelper> permissionsProvider) {
    return new BackgroundSearchSchedulerFactory(contextProvider, preferencesProvider, scanServiceProvider, fileCheckerProvider, alarmManagerProvider, permissionsProvider);
  }

  /**
   * Lets a caller build the scheduler from ready values without going through providers.
   */
  public static BackgroundSearchScheduler newInstance(Context context,
      SharedPreferences preferences, ThreatScanner scanService, ApkFileDbHelper fileChecker,
      AlarmManager alarmManager, PermissionHelper permissions) {
    // Argument order must follow the constructor: context, preferences, scan service, file
    // checker, alarm manager, permissions.
    return new BackgroundSearchScheduler(context, preferences, scanService, fileChecker, alarmManager, permissions);
  }

  @Override
  public BackgroundSearchScheduler get() {
    // Each provider is asked once per call, in constructor order.
    return newInstance(contextProvider.get(), preferencesProvider.get(), scanServiceProvider.get(), fileCheckerProvider.get(), alarmManagerProvider.get(), permissionsProvider.get());
  }
}
