/*
 * Builds an AppStartup on demand from fifteen injected providers, one per constructor argument.
 * The constructor and create only store the providers, and nothing is resolved until get runs.
 * Each get call asks every provider for an instance, in the order of the AppStartup constructor
 * parameters. It then hands those instances to newInstance, which calls that constructor directly.
 * Callers that already hold the dependencies can call newInstance alone and skip the providers.
 */
package alerts;

import android.content.Context;

import app.bridedex.BackgroundSearchScheduler;
import app.scan.alarm.BackgroundScanScheduler;
import app.store.EventDbHelper;
import app.threat3.DeviceSettingsScanner;
import app.threat3.SdkService;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.SafelyVpnPermissionPreparer;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.security.RootChecker;

/**
 * Dagger factory that creates {@link AppStartup} from the providers of its dependencies.
 */
public final class CoreServiceFactory implements Factory<AppStartup> {

    /**
     * The providers are held unresolved and each is queried only inside get, so creating this
     * factory constructs no dependency.
     */
    private final Provider<LicenseState> licenseStateProvider;
    private final Provider<Context> contextProvider;
    private final Provider<PermissionReporter> permissionReporterProvider;
    private final Provider<NotificationHelper> notificationHelperProvider;
    private final Provider<BackgroundScanScheduler> backgroundScanSchedulerProvider;
    private final Provider<AppHelper> appHelperProvider;
    /**
     * Despite its name, this field supplies a SafelyVpnPermissionPreparer. The separate
     * urlFilteringManagerProvider supplies the UrlFilteringManager, and AppStartup receives both
     * as distinct arguments.
     */
    private final Provider<SafelyVpnPermissionPreparer> urlFilteringProvider;
    private final Provider<DeviceSettingsScanner> deviceSettingsScannerProvider;
    private final Provider<SdkService> sdkServiceProvider;
    private final Provider<RootChecker> rootCheckerProvider;
    private final Provider<UrlFilteringManager> urlFilteringManagerProvider;
    private final Provider<BackgroundSearchScheduler> backgroundSearchSchedulerProvider;
    private final Provider<EventDbHelper> eventDbHelperProvider;
    private final Provider<MitmScheduleController> mitmScheduleControllerProvider;
    private final Provider<ForegroundServiceLauncher> foregroundServiceLauncherProvider;

    /**
     * Stores each provider as given without calling it. The argument order here must match the
     * order create forwards them in.
     */
    public CoreServiceFactory(Provider<LicenseState> licenseStateProvider, Provider<Context> contextProvider, Provider<PermissionReporter> permissionReporterProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<BackgroundScanScheduler> backgroundScanSchedulerProvider, Provider<AppHelper> appHelperProvider, Provider<SafelyVpnPermissionPreparer> urlFilteringProvider, Provider<DeviceSettingsScanner> deviceSettingsScannerProvider, Provider<SdkService> sdkServiceProvider, Provider<RootChecker> rootCheckerProvider, Provider<UrlFilteringManager> urlFilteringManagerProvider, Provider<BackgroundSearchScheduler> backgroundSearchSchedulerProvider, Provider<EventDbHelper> eventDbHelperProvider, Provider<MitmScheduleController> mitmScheduleControllerProvider, Provider<ForegroundServiceLauncher> foregroundServiceLauncherProvider) {
        this.licenseStateProvider = licenseStateProvider;
        this.contextProvider = contextProvider;
        this.permissionReporterProvider = permissionReporterProvider;
        this.notificationHelperProvider = notificationHelperProvider;
        this.backgroundScanSchedulerProvider = backgroundScanSchedulerProvider;
        this.appHelperProvider = appHelperProvider;
        this.urlFilteringProvider = urlFilteringProvider;
        this.deviceSettingsScannerProvider = deviceSettingsScannerProvider;
        this.sdkServiceProvider = sdkServiceProvider;
        this.rootCheckerProvider = rootCheckerProvider;
        this.urlFilteringManagerProvider = urlFilteringManagerProvider;
        this.backgroundSearchSchedulerProvider = backgroundSearchSchedulerProvider;
        this.eventDbHelperProvider = eventDbHelperProvider;
        this.mitmScheduleControllerProvider = mitmScheduleControllerProvider;
        this.foregroundServiceLauncherProvider = foregroundServiceLauncherProvider;
    }

    /**
     * Static entry point equivalent to the constructor; it forwards the same fifteen providers in
     * the same order.
     */
    public static CoreServiceFactory create(Provider<LicenseState> licenseStateProvider, Provider<Context> contextProvider, Provider<PermissionReporter> permissionReporterProvider, Provider<NotificationHelper> notificationHelperProvider, Provider<BackgroundScanScheduler> backgroundScanSchedulerProvider, Provider<AppHelper> appHelperProvider, Provider<SafelyVpnPermissionPreparer> urlFilteringProvider, Provider<DeviceSettingsScanner> deviceSettingsScannerProvider, Provider<SdkService> sdkServiceProvider, Provider<RootChecker> rootCheckerProvider, Provider<UrlFilteringManager> urlFilteringManagerProvider, Provider<BackgroundSearchScheduler> backgroundSearchSchedulerProvider, Provider<EventDbHelper> eventDbHelperProvider, Provider<MitmScheduleController> mitmScheduleControllerProvider, Provider<ForegroundServiceLauncher> foregroundServiceLauncherProvider) {
        return new CoreServiceFactory(licenseStateProvider, contextProvider, permissionReporterProvider, notificationHelperProvider, backgroundScanSchedulerProvider, appHelperProvider, urlFilteringProvider, deviceSettingsScannerProvider, sdkServiceProvider, rootCheckerProvider, urlFilteringManagerProvider, backgroundSearchSchedulerProvider, eventDbHelperProvider, mitmScheduleControllerProvider, foregroundServiceLauncherProvider);
    }

    /**
     * Constructs AppStartup directly from ready instances, and get funnels through here. Any
     * change to the AppStartup constructor signature must be mirrored in this parameter list and
     * in the argument list built by get.
     */
    public static AppStartup newInstance(LicenseState licenseState, Context context, PermissionReporter permissionReporter, NotificationHelper notificationHelper, BackgroundScanScheduler backgroundScanScheduler, AppHelper appHelper, SafelyVpnPermissionPreparer urlFiltering, DeviceSettingsScanner deviceSettingsScanner, SdkService sdkService, RootChecker rootChecker, UrlFilteringManager urlFilteringManager, BackgroundSearchScheduler backgroundSearchScheduler, EventDbHelper eventDbHelper, MitmScheduleController mitmScheduleController, ForegroundServiceLauncher foregroundServiceLauncher) {
        return new AppStartup(licenseState, context, permissionReporter, notificationHelper, backgroundScanScheduler, appHelper, urlFiltering, deviceSettingsScanner, sdkService, rootChecker, urlFilteringManager, backgroundSearchScheduler, eventDbHelper, mitmScheduleController, foregroundServiceLauncher);
    }

    @Override
    public AppStartup get() {
        // Each call builds a new AppStartup and calls get on every provider once, left to right.
        // Whether those dependencies are fresh or shared depends on how each provider is scoped.
        // If a provider throws, the exception propagates, later providers are not called and no
        // AppStartup is returned.
        return newInstance(licenseStateProvider.get(), contextProvider.get(), permissionReporterProvider.get(), notificationHelperProvider.get(), backgroundScanSchedulerProvider.get(), appHelperProvider.get(), urlFilteringProvider.get(), deviceSettingsScannerProvider.get(), sdkServiceProvider.get(), rootCheckerProvider.get(), urlFilteringManagerProvider.get(), backgroundSearchSchedulerProvider.get(), eventDbHelperProvider.get(), mitmScheduleControllerProvider.get(), foregroundServiceLauncherProvider.get());
    }
}
