/*
 * Dagger factory for ThreatScanner. It holds one provider per constructor dependency; get resolves
 * all thirteen on every call and passes them to newInstance, which calls the constructor directly.
 * Nothing is cached, so each get yields a new scanner, and whether dependencies are shared depends
 * on what each provider returns. create and the public constructor build the same factory.
 */
package app.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import alerts.AlertedAppsManager;
import alerts.AppHelper;
import alerts.LicenseState;
import alerts.PermissionHelper;

import app.store.ApkFileDbHelper;
import app.store.EventDbHelper;
import app.threat3.SdkService;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThreatScannerFactory implements Factory<ThreatScanner> {
  /**
   * Resolved on each get and passed as the scanner's context argument.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<LicenseState> licenseManagerProvider;

  private final Provider<NotificationHelper> notifierProvider;

  /**
   * Its AppHelper becomes the scanner's versionChecker, the object canStartScan consults before
   * file scans.
   */
  private final Provider<AppHelper> errorReporterProvider;

  private final Provider<SdkService> clientProvider;

  private final Provider<ThreatFactorUtils> threatFactorUtilsProvider;

  /**
   * Supplies the AlertedAppsManager that the scanner keeps as logger for alert updates and popups.
   */
  private final Provider<AlertedAppsManager> eventLoggerProvider;

  private final Provider<PackageInspector> inspectorProvider;

  /**
   * Supplies the ApkFileDbHelper where file verdicts are saved and later read back.
   */
  private final Provider<ApkFileDbHelper> threatStoreProvider;

  /**
   * Supplies the EventDbHelper whose events are processed after each scan completes.
   */
  private final Provider<EventDbHelper> scanStateProvider;

  /**
   * Supplies the PermissionHelper that configures ApkFilesSearcher in scanAllApkFiles.
   */
  private final Provider<PermissionHelper> fileConfigProvider;

  /**
   * Only stores the providers; none is called until get, so a provider that fails surfaces only
   * when a scanner is requested.
   */
  public ThreatScannerFactory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<LicenseState> licenseManagerProvider,
      Provider<NotificationHelper> notifierProvider,
      Provider<AppHelper> errorReporterProvider,
      Provider<SdkService> clientProvider,
      Provider<ThreatFactorUtils> threatFactorUtilsProvider,
      Provider<AlertedAppsManager> eventLoggerProvider,
      Provider<PackageInspector> inspectorProvider,
      Provider<ApkFileDbHelper> threatStoreProvider,
      Provider<EventDbHelper> scanStateProvider,
      Provider<PermissionHelper> fileConfigProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.notifierProvider = notifierProvider;
    this.errorReporterProvider = errorReporterProvider;
    this.clientProvider = clientProvider;
    this.threatFactorUtilsProvider = threatFactorUtilsProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.inspectorProvider = inspectorProvider;
    this.threatStoreProvider = threatStoreProvider;
    this.scanStateProvider = scanStateProvider;
    this.fileConfigProvider = fileConfigProvider;
  }

  public static ThreatScannerFactory create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<LicenseState> licenseManagerProvider,
      Provider<NotificationHelper> notifierProvider,
      Provider<AppHelper> errorReporterProvider,
      Provider<SdkService> clientProvider,
      Provider<ThreatFactorUtils> threatFactorUtilsProvider,
      Provider<AlertedAppsManager> eventLoggerProvider,
      Provider<PackageInspector> inspectorProvider,
      Provider<ApkFileDbHelper> threatStoreProvider,
      Provider<EventDbHelper> scanStateProvider,
      Provider<PermissionHelper> fileConfigProvider) {
    // Argument order must match the constructor's parameter order; every provider type differs, so
    // a mismatch fails to compile rather than crossing dependencies.
    return new ThreatScannerFactory(
        contextProvider,
        prefsProvider,
        packageManagerProvider,
        licenseManagerProvider,
        notifierProvider,
        errorReporterProvider,
        clientProvider,
        threatFactorUtilsProvider,
        eventLoggerProvider,
        inspectorProvider,
        threatStoreProvider,
        scanStateProvider,
        fileConfigProvider);
  }

  /**
   * Builds a scanner without providers, for callers that already hold every dependency; the
   * context is passed through, though ThreatScanner keeps none of it.
   */
  public static ThreatScanner newInstance(
      Context context,
      SharedPreferences prefs,
      PackageManager packageManager,
      LicenseState licenseManager,
      NotificationHelper notifier,
      AppHelper versionChecker,
      SdkService clientProvider,
      ThreatFactorUtils threatFactorUtils,
      AlertedAppsManager logger,
      PackageInspector appInspector,
      ApkFileDbHelper threatStore,
      EventDbHelper stateStore,
      PermissionHelper apkFinderConfig) {
    return new ThreatScanner(
        context,
        prefs,
        packageManager,
        licenseManager,
        notifier,
        versionChecker,
        clientProvider,
        threatFactorUtils,
        logger,
        appInspector,
        threatStore,
        stateStore,
        apkFinderConfig);
  }

  @Override
  public ThreatScanner get() {
    // Each provider is queried once per call, left to right in constructor parameter order.
    return newInstance(
        contextProvider.get(),
        prefsProvider.get(),
        packageManagerProvider.get(),
        licenseManagerProvider.get(),
        notifierProvider.get(),
        errorReporterProvider.get(),
        clientProvider.get(),
        threatFactorUtilsProvider.get(),
        eventLoggerProvider.get(),
        inspectorProvider.get(),
        threatStoreProvider.get(),
        scanStateProvider.get(),
        fileConfigProvider.get());
  }
}
