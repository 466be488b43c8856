package app.di4;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.accessibility.AccessibilityManager;

import alerts.ActivationDialog;
import alerts.ActivityMembersInjector;
import alerts.AlertedAppsManager;
import alerts.AlertedAppsManagerFactory;
import alerts.AppHelper;
import alerts.AppHelperFactory;
import alerts.AppStartup;
import alerts.CoreServiceFactory;
import alerts.LicenseState;
import alerts.LicenseStateFactory;
import alerts.NetworkNameProvider;
import alerts.NetworkNameProvider_Factory;
import alerts.PermissionHelper;
import alerts.PermissionReporter;
import alerts.PermissionReporterFactory;
import alerts.PlatformChecker;
import alerts.PreferenceMigrator;
import alerts.PlatformCheckerFactory;
import app.activation.ActivationViewModel;
import app.activation.ActivationViewModelMembersInjector;
import app.activation2.ActivationViewModelInjector;
import app.activation2.DeepLinkFragmentInjector;
import app.activation3.ActivationClient;
import app.activation3.CumulusServerConfig;
import app.activation3.LicenseRestClientUsageFactory;
import app.bridedex.BackgroundSearchScheduler;
import app.bridedex.BackgroundSearchSchedulerFactory;
import app.callback.ActivationController;
import app.callback.DefaultActivationController;
import app.captive.CaptivePortalChecker;
import app.captive.CaptivePortalCheckerFactory;
import app.dashboard.HomeFragmentInjector;
import app.dashboard.MyAppsFragment;
import app.dashboard.MyAppsFragmentMembersInjector;
import app.dashboard.MyDeviceFragment;
import app.dashboard.MyDeviceFragmentInjector;
import app.dashboard.MyNetworkFragment;
import app.injector.ClientConsentMembersInjector;
import app.injector.MainActivityMembersInjector;
import app.injector.SplashActivityMembersInjector;
import app.injector.TutorialActivityMembersInjector;
import app.logging.HttpLogger;
import app.logging.HttpLoggerFactory;
import app.logging.MetadataExporter;
import app.network2.SimpleRequestSender;
import app.partner.registration.PartnerRegistrationInjector;
import app.partner.registration.PartnerRegistrationViewModel;
import app.partner.registration.PartnerRegistrationViewModelInjector;
import app.permission.ui.AppsPermissionMembersInjector;
import app.push.factory.FcmServiceFactory;
import app.registration.EmailRegistrationFlowViewModel;
import app.registration.EmailRegistrationFlowViewModelMembersInjector;
import app.registration.sms.RegistrationViewModel;
import app.registration.sms.RegistrationViewModel_MembersInjector;
import app.registration.sms.SMSRegistrationFlowFragment_MembersInjector;
import app.scan.ThreatStateManager;
import app.scan.ThreatStateManagerInjector;
import app.scan.alarm.BackgroundScanAlarmReceiverInjector;
import app.scan.alarm.BackgroundScanScheduler;
import app.scan.alarm.BackgroundScanSchedulerFactory;
import app.security.RootChecker;
import app.settings.ProtectionEventListener;
import app.settings.TrackingRouterFactory;
import app.setup.TokenRegistrar;
import app.stats.PackageInspector;
import app.stats.PackageInspectorFactory;
import app.stats.ScanRefresherServiceInjector;
import app.stats.ThreatScanner;
import app.stats.ThreatScannerFactory;
import app.store.ApkFileDbHelper;
import app.store.ApkFileDbHelperFactory;
import app.store.EventDbHelper;
import app.store.EventDbHelperFactory;
import app.subscription.SubscriptionFragmentMembersInjector;
import app.subscription.SubscriptionMembersInjector;
import app.subscription.SubscriptionViewModel;
import app.summary.MuteReceiverInjector;
import app.summary.NotificationDeletedReceiverInjector;
import app.summary.RepeatingAlarmReceiverInjector;
import app.summary.SummaryManager;
import app.summary.SummaryManagerFactory;
import app.summary.ZaNotificationManagerFactory;
import app.threat3.DeviceSettingsScanner;
import app.threat3.DeviceSettingsScannerFactory;
import app.threat3.SdkService;
import app.threat3.SdkServiceFactory;
import app.tutorial.CaCertificateFragment;
import app.tutorial.CaCertificateFragmentMembersInjector;
import app.tutorial.LocationFragmentMembersInjector;
import app.tutorial.LocationPermissionFragment;
import app.tutorial.NetworkFragmentMembersInjector;
import app.tutorial.PermissionFragmentMembersInjector;
import app.tutorial.RisksTutorialFragment;
import app.tutorial.RouterFragmentMembersInjector;
import app.tutorial.ScanTutorialFragment;
import app.tutorial.StorageFragmentMembersInjector;
import app.tutorial.StoragePermissionFragment;
import app.tutorial.TrackerFragmentMembersInjector;
import app.tutorial.TutorialFinishFragment;
import app.tutorial.TutorialIndexer;
import app.tutorial.VpnFragmentMembersInjector;
import app.tutorial.VpnPermissionFragment;
import app.tutorial.WelcomeFragment;
import app.ui.screens.AboutFragmentInjector;
import app.ui.screens.DayTimePickerDialog;
import app.ui.screens.DayTimePickerDialogInjector;
import app.ui.screens.MainScreenFragmentInjector;
import app.ui.screens.MaliciousAppAlertFragment;
import app.ui.screens.ObjectInjector;
import app.ui.screens.SettingsFragmentInjector;
import app.ui.screens.SubscribeFragmentInjector;
import app.usage.AppUsageViewModel;
import app.usage.PackageManagerInjector;
import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial;
import com.velrino.zonealarm.mobilesecurity.Activities.AnalyzeMalwareActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.AnalyzeMalwareActivityInjector;
import com.velrino.zonealarm.mobilesecurity.Activities.ClientConsentActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;
import com.velrino.zonealarm.mobilesecurity.Apps.ScanRefresherService;
import com.velrino.zonealarm.mobilesecurity.Events.db.AppEventDB;
import com.velrino.zonealarm.mobilesecurity.FCM.FcmUtils;
import com.velrino.zonealarm.mobilesecurity.FCM.ZAFirebaseMessagingService;
import com.velrino.zonealarm.mobilesecurity.FCM.ZAFirebaseMessagingServiceInjector;
import com.velrino.zonealarm.mobilesecurity.Logger.SendLogActivity;
import com.velrino.zonealarm.mobilesecurity.Logger.SendLogActivityInjector;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.MuteReceiver;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationDeletedReceiver;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.Notifications.RepeatingAlarmReceiver;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.ZaApplicationMembersInjector;
import com.velrino.zonealarm.mobilesecurity.apps_permission.overview.AppsPermissionsOverviewViewModel;
import com.velrino.zonealarm.mobilesecurity.fragments.AboutFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.ClientIsDisabledFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.ClientIsDisabledFragmentInjector;
import com.velrino.zonealarm.mobilesecurity.fragments.MainScreenFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.SettingsFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.SubscribeFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.privacy.PrivacyPolicyFragment;
import com.velrino.zonealarm.mobilesecurity.history.RecentEventsFragment;
import com.velrino.zonealarm.mobilesecurity.history.RecentEventsFragmentInjector;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerHandler;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerRetryReceiver;
import com.velrino.zonealarm.mobilesecurity.installreferrer.ReferrerReceiverInjector;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmIntentService;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmIntentServiceInjector;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.WifiMitmManager;
import com.velrino.zonealarm.mobilesecurity.receivers.AnalyticsReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.AnalyticsReceiverMembersInjector;
import com.velrino.zonealarm.mobilesecurity.receivers.AppInstallationChangeReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.AppInstallationChangeReceiverMembersInjector;
import com.velrino.zonealarm.mobilesecurity.receivers.BootReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.BootReceiverMembersInjector;
import com.velrino.zonealarm.mobilesecurity.receivers.ConnectivityChangedReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.ConnectivityChangedReceiverMembersInjector;
import com.velrino.zonealarm.mobilesecurity.receivers.SdkStatusChangeReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.StatusChangeReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.StatusChangeReceiverMembersInjector;
import com.velrino.zonealarm.mobilesecurity.receivers.UrlFilteringInitFinishedReceiver;
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity;
import com.velrino.zonealarm.mobilesecurity.registration.deeplink_activation_fragment.DeepLinkActivationFragment;
import com.velrino.zonealarm.mobilesecurity.registration.partner_registration.PartnerRegistrationFragment;
import com.velrino.zonealarm.mobilesecurity.registration.sms_registration.SMSRegistrationFlowFragment;
import com.velrino.zonealarm.mobilesecurity.registration.subscribe.SubscriptionFragment;
import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;
import com.velrino.zonealarm.mobilesecurity.services.filemonitoring.DirectoryObserverStickyService;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceTargetO;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceTargetO_MembersInjector;
import com.velrino.zonealarm.mobilesecurity.services.foreground.RetryReceiver_MembersInjector;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.SafelyVpnPermissionPreparer;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.SafelyVpnPermissionPreparer_Factory;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager_Factory;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.blocked_categories.BlockedCategoriesChooserFragment;
import consent.FragmentMembersInjector;
import consent.PolicyFragment;
import consent.PolicyMembersInjector;
import consent.PrivacyPolicyFragmentMembersInjector;
import consent.ToolsPreferences;
import consent.ToolsPreferencesFactory;
import consent.UploadsFragment;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import okhttp3.Interceptor;
import privirix.PrivirixDetector;
import privirix.PrivirixDetectorFactory;
import push.OneSignalApi;
import push.SessionManager;
import startup.ServiceInitializer;
import telreren.SharedSubcomponent;
import web.WebFragmentViewModel;

/**
 * ApplicationComponent written by hand from the module factories and MembersInjectors, as Dagger
 * would generate it: built once per process by ZaApplication with
 * {@code ZaAppComponent.builder().contextModule(new ContextModule(app)).build()}. Each inject
 * method fills the target's fields through its MembersInjector's static setters (for a Kotlin
 * target without one, its injected fields). The modules' bindings are unscoped, so each injection
 * asks their factories again. Each of the app's own classes is made once per component (as for a
 * singleton): they hold the app's state (the URL filter and its SDK callbacks, the referrer
 * receiver, the SDK's init state), which every screen, receiver and service must share.
 */
public final class ZaAppComponent implements ApplicationComponent {
	private Provider<Context> applicationContextProvider;
	private Provider<PackageManager> packageManagerProvider;
	private Provider<ConnectivityManager> connectivityManagerProvider;
	private Provider<SharedPreferences> sharedPreferencesProvider;
	private Provider<AlarmManager> alarmManagerProvider;
	private Provider<AccessibilityManager> accessibilityManagerProvider;
	private Provider<WifiManager> wifiManagerProvider;

	private final AppModule appModule = new AppModule();

	private ZaAppComponent(ContextModule contextModule) {
		initialize(contextModule);
	}

	private void initialize(ContextModule contextModule) {
		this.applicationContextProvider = ApplicationContextFactory.create(contextModule);
		this.packageManagerProvider = PackageManagerFactory.create(contextModule);
		this.connectivityManagerProvider = ConnectivityManagerFactory.create(contextModule);
		this.sharedPreferencesProvider = SharedPreferencesFactory.create(contextModule);
		this.alarmManagerProvider = AlarmManagerFactory.create(contextModule);
		this.accessibilityManagerProvider = AccessibilityManagerFactory.create(contextModule);
		this.wifiManagerProvider = WifiManagerFactory.create(contextModule);
	}

	private Context ctx() {
		return applicationContextProvider.get();
	}

	private SharedPreferences prefs() {
		return sharedPreferencesProvider.get();
	}

	private static <T> Provider<T> scoped(Provider<T> provider) {
		return DoubleCheck.provider(provider);
	}

	private final Provider<ActivationClient> activationClientProvider = scoped(() ->
			LicenseRestClientUsageFactory.newInstance(ctx(), getProtectionEventListener(), prefs(), getCumulusServerConfig(), getSimpleRequestSender(), getLicenseState(), getAppHelper(), getCaptivePortalChecker()));

	private ActivationClient getActivationClient() {
		return activationClientProvider.get();
	}

	private final Provider<ActivationController> activationControllerProvider = scoped(() ->
			new DefaultActivationController());

	private ActivationController getActivationController() {
		return activationControllerProvider.get();
	}

	private final Provider<AlertedAppsManager> alertedAppsManagerProvider = scoped(() ->
			AlertedAppsManagerFactory.newInstance(getThreatFactorUtils(), ctx(), getSdkService()));

	private AlertedAppsManager getAlertedAppsManager() {
		return alertedAppsManagerProvider.get();
	}

	private final Provider<ApkFileDbHelper> apkFileDbHelperProvider = scoped(() ->
			ApkFileDbHelperFactory.provide(ctx()));

	private ApkFileDbHelper getApkFileDbHelper() {
		return apkFileDbHelperProvider.get();
	}

	private AppEventDB getAppEventDB() {
		return AppEventDbFactory.proxyProvideAppEventDb(appModule, ctx());
	}

	private final Provider<AppHelper> appHelperProvider = scoped(() ->
			AppHelperFactory.newInstance(ctx(), prefs()));

	private AppHelper getAppHelper() {
		return appHelperProvider.get();
	}

	private final Provider<AppStartup> appStartupProvider = scoped(() ->
			CoreServiceFactory.newInstance(getLicenseState(), ctx(), getPermissionReporter(), getNotificationHelper(), getBackgroundScanScheduler(), getAppHelper(), getSafelyVpnPermissionPreparer(), getDeviceSettingsScanner(), getSdkService(), getRootChecker(), getUrlFilteringManager(), getBackgroundSearchScheduler(), getEventDbHelper(), getMitmScheduleController(), getForegroundServiceLauncher()));

	private AppStartup getAppStartup() {
		return appStartupProvider.get();
	}

	private final Provider<BackgroundScanScheduler> backgroundScanSchedulerProvider = scoped(() ->
			BackgroundScanSchedulerFactory.newInstance(ctx(), prefs(), alarmManagerProvider.get()));

	private BackgroundScanScheduler getBackgroundScanScheduler() {
		return backgroundScanSchedulerProvider.get();
	}

	private final Provider<BackgroundSearchScheduler> backgroundSearchSchedulerProvider = scoped(() ->
			BackgroundSearchSchedulerFactory.newInstance(ctx(), prefs(), getThreatScanner(), getApkFileDbHelper(), alarmManagerProvider.get(), getPermissionHelper()));

	private BackgroundSearchScheduler getBackgroundSearchScheduler() {
		return backgroundSearchSchedulerProvider.get();
	}

	private final Provider<CaptivePortalChecker> captivePortalCheckerProvider = scoped(() ->
			CaptivePortalCheckerFactory.newInstance(connectivityManagerProvider.get(), wifiManagerProvider.get()));

	private CaptivePortalChecker getCaptivePortalChecker() {
		return captivePortalCheckerProvider.get();
	}

	private CumulusServerConfig getCumulusServerConfig() {
		return ApiServiceFactory.provideApiService(appModule, SecureHttpClientFactory.provideSecureHttpClient(appModule, getInterceptor(), getSSLSocketFactory(), getTrustManagers()), ctx());
	}

	private final Provider<DeviceSettingsScanner> deviceSettingsScannerProvider = scoped(() ->
			DeviceSettingsScannerFactory.newInstance(prefs(), getSdkService(), getEventDbHelper()));

	private DeviceSettingsScanner getDeviceSettingsScanner() {
		return deviceSettingsScannerProvider.get();
	}

	private final Provider<EventDbHelper> eventDbHelperProvider = scoped(() ->
			EventDbHelperFactory.provide(ctx(), getPackageInspector(), getAlertedAppsManager(), getAppEventDB()));

	private EventDbHelper getEventDbHelper() {
		return eventDbHelperProvider.get();
	}

	private final Provider<FcmUtils> fcmUtilsProvider = scoped(() ->
			FcmServiceFactory.newInstance(ctx(), getProtectionEventListener()));

	private FcmUtils getFcmUtils() {
		return fcmUtilsProvider.get();
	}

	private final Provider<ForegroundServiceLauncher> foregroundServiceLauncherProvider = scoped(() ->
			new ForegroundServiceLauncher());

	private ForegroundServiceLauncher getForegroundServiceLauncher() {
		return foregroundServiceLauncherProvider.get();
	}

	private final Provider<HttpLogger> httpLoggerProvider = scoped(() ->
			HttpLoggerFactory.newInstance(getAppHelper()));

	private HttpLogger getHttpLogger() {
		return httpLoggerProvider.get();
	}

	private final Provider<InstallReferrerHandler> installReferrerHandlerProvider = scoped(() ->
			new InstallReferrerHandler(InstallReferrerClientFactory.provideInstallReferrerClient(appModule, ctx()), getActivationController(), ctx(), prefs()));

	private InstallReferrerHandler getInstallReferrerHandler() {
		return installReferrerHandlerProvider.get();
	}

	private final Provider<InstallReferrerManager> installReferrerManagerProvider = scoped(() ->
			new InstallReferrerManager(ctx(), getLicenseState(), getActivationController(), prefs(), getInstallReferrerHandler(), getCaptivePortalChecker(), getTokenRegistrar(), getActivationClient()));

	private InstallReferrerManager getInstallReferrerManager() {
		return installReferrerManagerProvider.get();
	}

	private Interceptor getInterceptor() {
		return HttpCacheFactory.provideHttpCache(appModule, getHttpLogger());
	}

	private final Provider<LicenseState> licenseStateProvider = scoped(() ->
			LicenseStateFactory.newInstance(getOneSignalApi(), prefs(), ctx(), getAppHelper(), getSdkService(), getForegroundServiceLauncher()));

	private LicenseState getLicenseState() {
		return licenseStateProvider.get();
	}

	private final Provider<MetadataExporter> metadataExporterProvider = scoped(() ->
			new MetadataExporter(ctx(), getAppHelper(), getSdkService(), getUrlFilteringManager(), getThreatScanner(), getRootChecker(), getDeviceSettingsScanner(), getBackgroundScanScheduler(), getLicenseState(), getPermissionHelper(), getMitmScheduleController()));

	private MetadataExporter getMetadataExporter() {
		return metadataExporterProvider.get();
	}

	private final Provider<MitmScheduleController> mitmScheduleControllerProvider = scoped(() ->
			new MitmScheduleController(ctx(), getWifiMitmManager(), alarmManagerProvider.get(), getAppHelper(), getCaptivePortalChecker()));

	private MitmScheduleController getMitmScheduleController() {
		return mitmScheduleControllerProvider.get();
	}

	private final Provider<NetworkNameProvider> networkNameProviderProvider = scoped(() ->
			NetworkNameProvider_Factory.newInstance(connectivityManagerProvider.get(), getPlatformChecker()));

	private NetworkNameProvider getNetworkNameProvider() {
		return networkNameProviderProvider.get();
	}

	private final Provider<NotificationHelper> notificationHelperProvider = scoped(() ->
			ZaNotificationManagerFactory.newInstance(ctx(), getLicenseState(), getAppHelper(), getActivationController()));

	private NotificationHelper getNotificationHelper() {
		return notificationHelperProvider.get();
	}

	private final Provider<OneSignalApi> oneSignalApiProvider = scoped(() ->
			new OneSignalApi());

	private OneSignalApi getOneSignalApi() {
		return oneSignalApiProvider.get();
	}

	private final Provider<PackageInspector> packageInspectorProvider = scoped(() ->
			PackageInspectorFactory.newInstance(packageManagerProvider.get()));

	private PackageInspector getPackageInspector() {
		return packageInspectorProvider.get();
	}

	private final Provider<PermissionHelper> permissionHelperProvider = scoped(() ->
			new PermissionHelper(getPermissionReporter(), ctx(), prefs()));

	private PermissionHelper getPermissionHelper() {
		return permissionHelperProvider.get();
	}

	private final Provider<PermissionReporter> permissionReporterProvider = scoped(() ->
			PermissionReporterFactory.newInstance(ctx(), prefs(), getAppHelper()));

	private PermissionReporter getPermissionReporter() {
		return permissionReporterProvider.get();
	}

	private final Provider<PlatformChecker> platformCheckerProvider = scoped(() ->
			PlatformCheckerFactory.newInstance(getPermissionReporter(), ctx(), prefs()));

	private PlatformChecker getPlatformChecker() {
		return platformCheckerProvider.get();
	}

	private final Provider<PreferenceMigrator> preferenceMigratorProvider = scoped(() ->
			new PreferenceMigrator(ctx(), getAppHelper(), prefs()));

	private PreferenceMigrator getPreferenceMigrator() {
		return preferenceMigratorProvider.get();
	}

	private final Provider<PrivirixDetector> privirixDetectorProvider = scoped(() ->
			PrivirixDetectorFactory.newInstance(prefs(), getNotificationHelper(), getActivationController()));

	private PrivirixDetector getPrivirixDetector() {
		return privirixDetectorProvider.get();
	}

	private final Provider<ProtectionEventListener> protectionEventListenerProvider = scoped(() ->
			TrackingRouterFactory.newInstance(ctx(), getCaptivePortalChecker(), getAppHelper(), prefs(), getActivationController()));

	private ProtectionEventListener getProtectionEventListener() {
		return protectionEventListenerProvider.get();
	}

	private final Provider<RootChecker> rootCheckerProvider = scoped(() ->
			new RootChecker(prefs(), getSdkService()));

	private RootChecker getRootChecker() {
		return rootCheckerProvider.get();
	}

	private SSLSocketFactory getSSLSocketFactory() {
		return SslSocketFactoryFactory.provideSslSocketFactory(appModule, getTrustManagers());
	}

	private final Provider<SafelyVpnPermissionPreparer> safelyVpnPermissionPreparerProvider = scoped(() ->
			SafelyVpnPermissionPreparer_Factory.newInstance(getAppHelper()));

	private SafelyVpnPermissionPreparer getSafelyVpnPermissionPreparer() {
		return safelyVpnPermissionPreparerProvider.get();
	}

	private final Provider<SdkService> sdkServiceProvider = scoped(() ->
			SdkServiceFactory.newInstance(prefs(), getAppHelper(), ctx()));

	private SdkService getSdkService() {
		return sdkServiceProvider.get();
	}

	private final Provider<ServiceInitializer> serviceInitializerProvider = scoped(() ->
			new ServiceInitializer(ctx()));

	private ServiceInitializer getServiceInitializer() {
		return serviceInitializerProvider.get();
	}

	private final Provider<SessionManager> sessionManagerProvider = scoped(() ->
			new SessionManager(ctx()));

	private SessionManager getSessionManager() {
		return sessionManagerProvider.get();
	}

	private SimpleRequestSender getSimpleRequestSender() {
		return NetworkClientFactory.proxyProvideNetworkClient(appModule, HttpClientFactory.provideHttpClient(appModule, getInterceptor()));
	}

	private final Provider<SummaryManager> summaryManagerProvider = scoped(() ->
			SummaryManagerFactory.newInstance(prefs(), alarmManagerProvider.get(), getNotificationHelper()));

	private SummaryManager getSummaryManager() {
		return summaryManagerProvider.get();
	}

	private final Provider<ThreatFactorUtils> threatFactorUtilsProvider = scoped(() ->
			new ThreatFactorUtils(ctx(), getSdkService(), getAppHelper(), getNetworkNameProvider(), getPermissionHelper()));

	private ThreatFactorUtils getThreatFactorUtils() {
		return threatFactorUtilsProvider.get();
	}

	private final Provider<ThreatScanner> threatScannerProvider = scoped(() ->
			ThreatScannerFactory.newInstance(ctx(), prefs(), packageManagerProvider.get(), getLicenseState(), getNotificationHelper(), getAppHelper(), getSdkService(), getThreatFactorUtils(), getAlertedAppsManager(), getPackageInspector(), getApkFileDbHelper(), getEventDbHelper(), getPermissionHelper()));

	private ThreatScanner getThreatScanner() {
		return threatScannerProvider.get();
	}

	private final Provider<TokenRegistrar> tokenRegistrarProvider = scoped(() ->
			new TokenRegistrar(ctx(), prefs(), getActivationClient()));

	private TokenRegistrar getTokenRegistrar() {
		return tokenRegistrarProvider.get();
	}

	private final Provider<ToolsPreferences> toolsPreferencesProvider = scoped(() ->
			ToolsPreferencesFactory.newToolsPreferences(prefs()));

	private ToolsPreferences getToolsPreferences() {
		return toolsPreferencesProvider.get();
	}

	private TrustManager[] getTrustManagers() {
		return TrustManagersFactory.provideTrustManagers(appModule);
	}

	private final Provider<TutorialIndexer> tutorialIndexerProvider = scoped(() ->
			new TutorialIndexer());

	private TutorialIndexer getTutorialIndexer() {
		return tutorialIndexerProvider.get();
	}

	private final Provider<UrlFilteringManager> urlFilteringManagerProvider = scoped(() ->
			UrlFilteringManager_Factory.newInstance(ctx(), getActivationController(), prefs(), getLicenseState(), getSafelyVpnPermissionPreparer(), getNotificationHelper(), getEventDbHelper()));

	private UrlFilteringManager getUrlFilteringManager() {
		return urlFilteringManagerProvider.get();
	}

	private final Provider<WifiMitmManager> wifiMitmManagerProvider = scoped(() ->
			new WifiMitmManager(ctx(), getAppHelper()));

	private WifiMitmManager getWifiMitmManager() {
		return wifiMitmManagerProvider.get();
	}

	@Override
	public void injectStartupWorker(WelcomeFragment instance) {
		RouterFragmentMembersInjector.injectRouterTracker(instance, getProtectionEventListener());
	}

	@Override
	public void injectDetectionWorker(RegistrationViewModel instance) {
		RegistrationViewModel_MembersInjector.injectRegistrationManager(instance, getTokenRegistrar());
		RegistrationViewModel_MembersInjector.injectLicenseRestClientUsage(instance, getActivationClient());
	}

	@Override
	public void injectCacheWorker(MyDeviceFragment instance) {
		MyDeviceFragmentInjector.injectAnalytics(instance, getProtectionEventListener());
		MyDeviceFragmentInjector.injectNavigator(instance, getAppHelper());
	}

	@Override
	public void injectTaskWorker(TutorialFinishFragment instance) {
		PermissionFragmentMembersInjector.injectPermissionTracker(instance, getProtectionEventListener());
	}

	@Override
	public void injectNotificationWorker(ActivationViewModel instance) {
		ActivationViewModelMembersInjector.injectSharedPreferences(instance, prefs());
		ActivationViewModelMembersInjector.injectRegistrationManager(instance, getTokenRegistrar());
		ActivationViewModelMembersInjector.injectInstallReferrerManager(instance, getInstallReferrerManager());
		ActivationViewModelMembersInjector.injectLicenseRestClientUsage(instance, getActivationClient());
	}

	@Override
	public void injectProtectionWorker(PartnerRegistrationViewModel instance) {
		PartnerRegistrationViewModelInjector.injectLicenseUtils(instance, getLicenseState());
		PartnerRegistrationViewModelInjector.injectRegistrationManager(instance, getTokenRegistrar());
		PartnerRegistrationViewModelInjector.injectSharedPreferences(instance, prefs());
		PartnerRegistrationViewModelInjector.injectTracker(instance, getProtectionEventListener());
		PartnerRegistrationViewModelInjector.injectUtils(instance, getAppHelper());
	}

	@Override
	public void injectAlarmWorker(VpnPermissionFragment instance) {
		VpnFragmentMembersInjector.injectVpnTracker(instance, getProtectionEventListener());
		VpnFragmentMembersInjector.injectVpnUrlFiltering(instance, getUrlFilteringManager());
	}

	@Override
	public void injectUrlCategoryWorker(EmailRegistrationFlowViewModel instance) {
		EmailRegistrationFlowViewModelMembersInjector.injectInstallReferrerManager(instance, getInstallReferrerManager());
		EmailRegistrationFlowViewModelMembersInjector.injectFlavorApi(instance, getActivationController());
		EmailRegistrationFlowViewModelMembersInjector.injectTracker(instance, getProtectionEventListener());
		EmailRegistrationFlowViewModelMembersInjector.injectLicenseRestClientUsage(instance, getActivationClient());
		EmailRegistrationFlowViewModelMembersInjector.injectNetworkUtils(instance, getCaptivePortalChecker());
		EmailRegistrationFlowViewModelMembersInjector.injectSharedPreferences(instance, prefs());
		EmailRegistrationFlowViewModelMembersInjector.injectUtils(instance, getAppHelper());
	}

	@Override
	public void injectThreatWorker(CaCertificateFragment instance) {
		CaCertificateFragmentMembersInjector.injectCaPreferences(instance, prefs());
		CaCertificateFragmentMembersInjector.injectCaTracker(instance, getProtectionEventListener());
		CaCertificateFragmentMembersInjector.injectCaUrlFiltering(instance, getUrlFilteringManager());
	}

	@Override
	public void injectReportWorker(MyAppsFragment instance) {
		MyAppsFragmentMembersInjector.injectAppStatusChecker(instance, getPackageInspector());
		MyAppsFragmentMembersInjector.injectApkFileCounter(instance, getThreatScanner());
		MyAppsFragmentMembersInjector.injectApkRemovalHelper(instance, getApkFileDbHelper());
		MyAppsFragmentMembersInjector.injectDialogHelper(instance, getPermissionHelper());
		MyAppsFragmentMembersInjector.injectThreatFactorUtils(instance, getThreatFactorUtils());
		MyAppsFragmentMembersInjector.injectEventLogger(instance, getProtectionEventListener());
		MyAppsFragmentMembersInjector.injectNotificationManager(instance, getNotificationHelper());
	}

	@Override
	public void injectUrlPolicy(AppUsageViewModel instance) {
		PackageManagerInjector.injectPackageManager(instance, packageManagerProvider.get());
	}

	@Override
	public void injectScanWorker(StoragePermissionFragment instance) {
		StorageFragmentMembersInjector.injectStorageSettings(instance, getPermissionHelper());
		StorageFragmentMembersInjector.injectStorageTracker(instance, getProtectionEventListener());
	}

	@Override
	public void injectSecurityWorker(LocationPermissionFragment instance) {
		LocationFragmentMembersInjector.injectLocationSettings(instance, getPermissionHelper());
		LocationFragmentMembersInjector.injectLocationTracker(instance, getProtectionEventListener());
	}

	@Override
	public void injectLicenseWorker(ScanTutorialFragment instance) {
		TrackerFragmentMembersInjector.injectTracker(instance, getProtectionEventListener());
	}

	@Override
	public void injectSyncWorker(RisksTutorialFragment instance) {
		NetworkFragmentMembersInjector.injectNetworkTracker(instance, getProtectionEventListener());
		NetworkFragmentMembersInjector.injectNetworkUrlFiltering(instance, getUrlFilteringManager());
	}

	@Override
	public void injectDataSyncWorker(MyNetworkFragment instance) {
		HomeFragmentInjector.injectEventRepository(instance, getCaptivePortalChecker());
		HomeFragmentInjector.injectAnalyticsTracker(instance, getPermissionHelper());
		HomeFragmentInjector.injectScanSettings(instance, getProtectionEventListener());
		HomeFragmentInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
	}

	@Override
	public void injectEventWorker(ThreatStateManager instance) {
		ThreatStateManagerInjector.injectDefinitionRepository(instance, getThreatScanner());
		ThreatStateManagerInjector.injectProtectionStatusProvider(instance, getDeviceSettingsScanner());
		ThreatStateManagerInjector.injectFeatureChecker(instance, getPrivirixDetector());
		ThreatStateManagerInjector.injectPlatformChecker(instance, getPlatformChecker());
		ThreatStateManagerInjector.injectSystemStatusProvider(instance, getRootChecker());
		ThreatStateManagerInjector.injectUrlFilterStatusProvider(instance, getSafelyVpnPermissionPreparer());
		ThreatStateManagerInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
		ThreatStateManagerInjector.injectErrorReporter(instance, getAppHelper());
	}

	@Override
	public void injectTarget(app.activation2.ActivationViewModel instance) {
		ActivationViewModelInjector.injectInstallReferrerManager(instance, getInstallReferrerManager());
		ActivationViewModelInjector.injectLicenseRestClientUsage(instance, getActivationClient());
		ActivationViewModelInjector.injectLicenseUtils(instance, getLicenseState());
		ActivationViewModelInjector.injectRegistrationStore(instance, getOneSignalApi());
		ActivationViewModelInjector.injectRegistrationManager(instance, getTokenRegistrar());
		ActivationViewModelInjector.injectSharedPreferences(instance, prefs());
	}

	@Override
	public void injectForegroundService(ForegroundServiceTargetO instance) {
		ForegroundServiceTargetO_MembersInjector.injectSettings(instance, getActivationController());
		ForegroundServiceTargetO_MembersInjector.injectServiceState(instance, getSdkService());
		ForegroundServiceTargetO_MembersInjector.injectPreferences(instance, prefs());
		ForegroundServiceTargetO_MembersInjector.injectZaNotificationManager(instance, getNotificationHelper());
	}

	@Override
	public void injectRepeatingAlarmReceiver(RepeatingAlarmReceiver instance) {
		RepeatingAlarmReceiverInjector.injectSummaryManager(instance, getSummaryManager());
		RepeatingAlarmReceiverInjector.injectAppStateStore(instance, getLicenseState());
		RepeatingAlarmReceiverInjector.injectNotificationManager(instance, getNotificationHelper());
	}

	@Override
	public void injectScanRefresherService(ScanRefresherService instance) {
		ScanRefresherServiceInjector.injectAppThreatManager(instance, getThreatScanner());
		ScanRefresherServiceInjector.injectThreatStore(instance, getApkFileDbHelper());
	}

	@Override
	public void injectDirectoryObserverService(DirectoryObserverStickyService instance) {
		instance.threatScanner = getThreatScanner();
		instance.notificationHelper = getNotificationHelper();
	}

	@Override
	public void injectBootReceiver(BootReceiver instance) {
		BootReceiverMembersInjector.injectScanConfig(instance, getPackageInspector());
		BootReceiverMembersInjector.injectFileScanner(instance, getThreatScanner());
		BootReceiverMembersInjector.injectReferrerManager(instance, getInstallReferrerManager());
		BootReceiverMembersInjector.injectThreatUtils(instance, getThreatFactorUtils());
		BootReceiverMembersInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
		BootReceiverMembersInjector.injectAlertNotifier(instance, getNotificationHelper());
	}

	@Override
	public void injectReferrerReceiver(InstallReferrerManager.ReferrerReceiver instance) {
		ReferrerReceiverInjector.injectManager(instance, getInstallReferrerManager());
	}

	@Override
	public void injectZaApplication(ZaApplication instance) {
		ZaApplicationMembersInjector.injectReputationClient(instance, getPackageInspector());
		ZaApplicationMembersInjector.injectConfigProvider(instance, getThreatScanner());
		ZaApplicationMembersInjector.injectAppUpdateChecker(instance, getBackgroundScanScheduler());
		ZaApplicationMembersInjector.injectVpnManager(instance, getEventDbHelper());
		ZaApplicationMembersInjector.injectSessionManager(instance, getSessionManager());
		ZaApplicationMembersInjector.injectAppLifecycle(instance, getActivationController());
		ZaApplicationMembersInjector.injectForegroundService(instance, getForegroundServiceLauncher());
		ZaApplicationMembersInjector.injectInstallReferrerManager(instance, getInstallReferrerManager());
		ZaApplicationMembersInjector.injectBackgroundManager(instance, getAppStartup());
		ZaApplicationMembersInjector.injectDataStore(instance, getActivationClient());
		ZaApplicationMembersInjector.injectDeviceInfo(instance, getLicenseState());
		ZaApplicationMembersInjector.injectWorkScheduler(instance, getPreferenceMigrator());
		ZaApplicationMembersInjector.injectInitializer(instance, getServiceInitializer());
		ZaApplicationMembersInjector.injectFeatureFlags(instance, getRootChecker());
		ZaApplicationMembersInjector.injectPreferences(instance, prefs());
		ZaApplicationMembersInjector.injectReminderScheduler(instance, getSummaryManager());
		ZaApplicationMembersInjector.injectThreatFactorUtils(instance, getThreatFactorUtils());
		ZaApplicationMembersInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
		ZaApplicationMembersInjector.injectSettings(instance, getAppHelper());
		ZaApplicationMembersInjector.injectNotifications(instance, getNotificationHelper());
	}

	@Override
	public void injectPermissionsOverview(AppsPermissionsOverviewViewModel instance) {
		AppsPermissionMembersInjector.injectPackageManager(instance, packageManagerProvider.get());
		AppsPermissionMembersInjector.injectAccessibilityManager(instance, accessibilityManagerProvider.get());
	}

	@Override
	public void injectSplashActivity(SplashActivity instance) {
		SplashActivityMembersInjector.injectSplashNavigator(instance, getActivationController());
		SplashActivityMembersInjector.injectSplashService(instance, getForegroundServiceLauncher());
		SplashActivityMembersInjector.injectSplashSettings(instance, getAppStartup());
		SplashActivityMembersInjector.injectSplashTracker(instance, getLicenseState());
		SplashActivityMembersInjector.injectSplashPreferences(instance, prefs());
		SplashActivityMembersInjector.injectSplashTrackerProvider(instance, getProtectionEventListener());
		SplashActivityMembersInjector.injectSplashRouter(instance, getAppHelper());
	}

	@Override
	public void injectNotificationHelper(NotificationHelper instance) {
		// No members to inject: everything it needs comes through its constructor.
	}

	@Override
	public void injectAlertHelper(WebFragmentViewModel instance) {
		instance.urlFilteringManager = getUrlFilteringManager();
		instance.safelyVpnPermissionPreparer = getSafelyVpnPermissionPreparer();
		instance.flavorApi = getActivationController();
	}

	@Override
	public void injectFeatureCache(ActivationDialog instance) {
		ActivityMembersInjector.injectPrimaryStore(instance, getActivationClient());
		ActivityMembersInjector.injectLogger(instance, getOneSignalApi());
		ActivityMembersInjector.injectSessionManager(instance, getTokenRegistrar());
		ActivityMembersInjector.injectAnalyticsTracker(instance, getProtectionEventListener());
		ActivityMembersInjector.injectPolicyStore(instance, getAppHelper());
	}

	@Override
	public void injectBackgroundScanAlarmReceiver(BackgroundScanAlarmReceiver instance) {
		BackgroundScanAlarmReceiverInjector.injectScanSettings(instance, getBackgroundSearchScheduler());
		BackgroundScanAlarmReceiverInjector.injectScanResultStore(instance, getActivationClient());
		BackgroundScanAlarmReceiverInjector.injectScanService(instance, getLicenseState());
		BackgroundScanAlarmReceiverInjector.injectPreferences(instance, prefs());
		BackgroundScanAlarmReceiverInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
	}

	@Override
	public void injectForegroundRetryReceiver(ForegroundServiceTargetO.RetryReceiver instance) {
		RetryReceiver_MembersInjector.injectPreferences(instance, prefs());
		RetryReceiver_MembersInjector.injectZaNotificationManager(instance, getNotificationHelper());
	}

	@Override
	public void injectConnectivityChangedReceiver(ConnectivityChangedReceiver instance) {
		ConnectivityChangedReceiverMembersInjector.injectConnectionHandler(instance, getActivationController());
		ConnectivityChangedReceiverMembersInjector.injectReferrerManager(instance, getInstallReferrerManager());
		ConnectivityChangedReceiverMembersInjector.injectMitmTracker(instance, getMitmScheduleController());
		ConnectivityChangedReceiverMembersInjector.injectAlertNotifier(instance, getNotificationHelper());
	}

	@Override
	public void injectMuteReceiver(MuteReceiver instance) {
		MuteReceiverInjector.injectUserSettings(instance, getRootChecker());
		MuteReceiverInjector.injectFeatureFlags(instance, getActivationController());
		MuteReceiverInjector.injectNotificationManager(instance, getNotificationHelper());
	}

	@Override
	public void injectStatusChangeReceiver(StatusChangeReceiver instance) {
		StatusChangeReceiverMembersInjector.injectScanConfig(instance, getPackageInspector());
		StatusChangeReceiverMembersInjector.injectPackageEventTracker(instance, getEventDbHelper());
		StatusChangeReceiverMembersInjector.injectConnectionHandler(instance, getActivationController());
		StatusChangeReceiverMembersInjector.injectThreatRepository(instance, getAlertedAppsManager());
		StatusChangeReceiverMembersInjector.injectThreatUtils(instance, getThreatFactorUtils());
		StatusChangeReceiverMembersInjector.injectAlertNotifier(instance, getNotificationHelper());
	}

	@Override
	public void injectSdkStatusChangeReceiver(SdkStatusChangeReceiver instance) {
		instance.licenseUtils = getLicenseState();
		instance.sharedPreferences = prefs();
		instance.modelUtils = getAlertedAppsManager();
	}

	@Override
	public void injectAppInstallationChangeReceiver(AppInstallationChangeReceiver instance) {
		AppInstallationChangeReceiverMembersInjector.injectScanConfig(instance, getPackageInspector());
		AppInstallationChangeReceiverMembersInjector.injectEventDb(instance, getAppEventDB());
		AppInstallationChangeReceiverMembersInjector.injectPackageEventTracker(instance, getEventDbHelper());
		AppInstallationChangeReceiverMembersInjector.injectLicenseChecker(instance, getLicenseState());
		AppInstallationChangeReceiverMembersInjector.injectThreatRepository(instance, getAlertedAppsManager());
		AppInstallationChangeReceiverMembersInjector.injectThreatUtils(instance, getThreatFactorUtils());
		AppInstallationChangeReceiverMembersInjector.injectAlertNotifier(instance, getNotificationHelper());
	}

	@Override
	public void injectInstallReferrerRetryReceiver(InstallReferrerRetryReceiver instance) {
		instance.sharedPreferences = prefs();
		instance.flavorApi = getActivationController();
		instance.licenseUtils = getLicenseState();
		instance.installReferrerManager = getInstallReferrerManager();
	}

	@Override
	public void injectAnalyticsReceiver(AnalyticsReceiver instance) {
		AnalyticsReceiverMembersInjector.injectAnalytics(instance, getProtectionEventListener());
	}

	@Override
	public void injectNotificationDeletedReceiver(NotificationDeletedReceiver instance) {
		NotificationDeletedReceiverInjector.injectSharedPreferences(instance, prefs());
	}

	@Override
	public void injectUrlFilteringInitFinishedReceiver(UrlFilteringInitFinishedReceiver instance) {
		instance.licenseUtils = getLicenseState();
		instance.zaNotificationManager = getNotificationHelper();
		instance.urlFilteringManager = getUrlFilteringManager();
	}

	@Override
	public void injectMitmService(MitmIntentService instance) {
		MitmIntentServiceInjector.injectWifiIdResolver(instance, getNetworkNameProvider());
		MitmIntentServiceInjector.injectScanSettings(instance, getBackgroundScanScheduler());
		MitmIntentServiceInjector.injectScanPolicy(instance, getEventDbHelper());
		MitmIntentServiceInjector.injectLicenseManager(instance, getLicenseState());
		MitmIntentServiceInjector.injectNetworkUtils(instance, getCaptivePortalChecker());
		MitmIntentServiceInjector.injectScanResultStore(instance, getRootChecker());
		MitmIntentServiceInjector.injectSecurityScanner(instance, getSdkService());
		MitmIntentServiceInjector.injectThreatFactor(instance, getThreatFactorUtils());
		MitmIntentServiceInjector.injectAppUtils(instance, getAppHelper());
		MitmIntentServiceInjector.injectWifiMitmManager(instance, getWifiMitmManager());
		MitmIntentServiceInjector.injectNotificationManager(instance, getNotificationHelper());
	}

	@Override
	public void injectActivationActivity(ActivationActivity instance) {
		instance.flavorApi = getActivationController();
		instance.tracker = getProtectionEventListener();
		instance.sharedPreferences = prefs();
		instance.utils = getAppHelper();
		instance.registrationManager = getTokenRegistrar();
		instance.installReferrerManager = getInstallReferrerManager();
		instance.licenseUtils = getLicenseState();
	}

	@Override
	public void injectMainActivity(MainActivity instance) {
		MainActivityMembersInjector.injectMainPresenter(instance, getPackageInspector());
		MainActivityMembersInjector.injectMainNavigator(instance, getActivationController());
		MainActivityMembersInjector.injectMainSettings(instance, getAppStartup());
		MainActivityMembersInjector.injectMainTracker(instance, getLicenseState());
		MainActivityMembersInjector.injectMainFlow(instance, getPermissionReporter());
		MainActivityMembersInjector.injectMainThreatTracker(instance, getMitmScheduleController());
		MainActivityMembersInjector.injectMainCapturePolicy(instance, getCaptivePortalChecker());
		MainActivityMembersInjector.injectMainScheduler(instance, getOneSignalApi());
		MainActivityMembersInjector.injectMainDataSource(instance, getPermissionHelper());
		MainActivityMembersInjector.injectMainAnalytics(instance, getRootChecker());
		MainActivityMembersInjector.injectMainPreferences(instance, prefs());
		MainActivityMembersInjector.injectMainThreatUtils(instance, getThreatFactorUtils());
		MainActivityMembersInjector.injectMainTrackerProvider(instance, getProtectionEventListener());
		MainActivityMembersInjector.injectMainUrlFiltering(instance, getUrlFilteringManager());
		MainActivityMembersInjector.injectMainFragmentRouter(instance, getAppHelper());
		MainActivityMembersInjector.injectMainNotifications(instance, getNotificationHelper());
	}

	@Override
	public void injectActivityTutorial(ActivityTutorial instance) {
		TutorialActivityMembersInjector.injectTutorialNavigator(instance, getActivationController());
		TutorialActivityMembersInjector.injectTutorialState(instance, getAppStartup());
		TutorialActivityMembersInjector.injectTutorialFlow(instance, getPermissionHelper());
		TutorialActivityMembersInjector.injectTutorialTracker(instance, getProtectionEventListener());
		TutorialActivityMembersInjector.injectTutorialIndexer(instance, getTutorialIndexer());
		TutorialActivityMembersInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
	}

	@Override
	public void injectAnalyzeMalwareActivity(AnalyzeMalwareActivity instance) {
		AnalyzeMalwareActivityInjector.injectAppThreatManager(instance, getThreatScanner());
		AnalyzeMalwareActivityInjector.injectInstaller(instance, getAppHelper());
		AnalyzeMalwareActivityInjector.injectNotificationBus(instance, getNotificationHelper());
		AnalyzeMalwareActivityInjector.injectThreatFactorUtils(instance, getThreatFactorUtils());
		AnalyzeMalwareActivityInjector.injectScanResult(instance, getPackageInspector());
		AnalyzeMalwareActivityInjector.injectFileRemoveHelper(instance, getApkFileDbHelper());
	}

	@Override
	public void injectSendLogActivity(SendLogActivity instance) {
		SendLogActivityInjector.injectRegionProvider(instance, getLicenseState());
		SendLogActivityInjector.injectSdkLogProvider(instance, getMetadataExporter());
		SendLogActivityInjector.injectNetworkLogProvider(instance, getHttpLogger());
		SendLogActivityInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
		SendLogActivityInjector.injectLogFileHelper(instance, getAppHelper());
	}

	@Override
	public void injectClientConsentActivity(ClientConsentActivity instance) {
		ClientConsentMembersInjector.injectConsentStorage(instance, getActivationController());
		ClientConsentMembersInjector.injectConsentPolicy(instance, getSdkService());
		ClientConsentMembersInjector.injectSharedPreferences(instance, prefs());
	}

	@Override
	public void injectPrivacyPolicyFragment(PrivacyPolicyFragment instance) {
		PrivacyPolicyFragmentMembersInjector.injectToolsPreferences(instance, getToolsPreferences());
		PrivacyPolicyFragmentMembersInjector.injectTracker(instance, getProtectionEventListener());
	}

	@Override
	public void injectSettingsFragment(SettingsFragment instance) {
		SettingsFragmentInjector.injectSettingsStore(instance, getPackageInspector());
		SettingsFragmentInjector.injectBillingStore(instance, getBackgroundScanScheduler());
		SettingsFragmentInjector.injectLicenseStore(instance, getActivationController());
		SettingsFragmentInjector.injectUserState(instance, getLicenseState());
		SettingsFragmentInjector.injectMitmDetector(instance, getMitmScheduleController());
		SettingsFragmentInjector.injectVpnStore(instance, getPermissionHelper());
		SettingsFragmentInjector.injectPreferences(instance, prefs());
		SettingsFragmentInjector.injectRepository(instance, getSummaryManager());
		SettingsFragmentInjector.injectThreatFactorUtils(instance, getThreatFactorUtils());
		SettingsFragmentInjector.injectDeviceInfo(instance, getProtectionEventListener());
		SettingsFragmentInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
		SettingsFragmentInjector.injectSettings(instance, getAppHelper());
		SettingsFragmentInjector.injectNotificationBus(instance, getNotificationHelper());
	}

	@Override
	public void injectRecentEventsFragment(RecentEventsFragment instance) {
		RecentEventsFragmentInjector.injectEventRepository(instance, getEventDbHelper());
		RecentEventsFragmentInjector.injectTracker(instance, getProtectionEventListener());
	}

	@Override
	public void injectMainScreenFragment(MainScreenFragment instance) {
		MainScreenFragmentInjector.injectSettingsStore(instance, getThreatScanner());
		MainScreenFragmentInjector.injectCategoryRepo(instance, getDeviceSettingsScanner());
		MainScreenFragmentInjector.injectScanner(instance, getEventDbHelper());
		MainScreenFragmentInjector.injectUserState(instance, getLicenseState());
		MainScreenFragmentInjector.injectMitmDetector(instance, getMitmScheduleController());
		MainScreenFragmentInjector.injectPolicyStore(instance, getCaptivePortalChecker());
		MainScreenFragmentInjector.injectNetworkStore(instance, getRootChecker());
		MainScreenFragmentInjector.injectVpnManager(instance, getSdkService());
		MainScreenFragmentInjector.injectPreferences(instance, prefs());
		MainScreenFragmentInjector.injectThreatFactorUtils(instance, getThreatFactorUtils());
		MainScreenFragmentInjector.injectDeviceInfo(instance, getProtectionEventListener());
		MainScreenFragmentInjector.injectUrlFilteringManager(instance, getUrlFilteringManager());
		MainScreenFragmentInjector.injectSettings(instance, getAppHelper());
		MainScreenFragmentInjector.injectNotificationBus(instance, getNotificationHelper());
	}

	@Override
	public void injectAboutFragment(AboutFragment instance) {
		AboutFragmentInjector.injectUserState(instance, getLicenseState());
		AboutFragmentInjector.injectPreferences(instance, getProtectionEventListener());
		AboutFragmentInjector.injectSettings(instance, getAppHelper());
	}

	@Override
	public void injectSubscriptionFragment(SubscriptionFragment instance) {
		SubscriptionFragmentMembersInjector.injectActivationController(instance, getActivationController());
		SubscriptionFragmentMembersInjector.injectProtectionEventListener(instance, getProtectionEventListener());
		SubscriptionFragmentMembersInjector.injectNotificationHelper(instance, getNotificationHelper());
	}

	@Override
	public void injectSubscribeFragment(SubscribeFragment instance) {
		SubscribeFragmentInjector.injectForegroundService(instance, getForegroundServiceLauncher());
		SubscribeFragmentInjector.injectInstallReferrerManager(instance, getInstallReferrerManager());
		SubscribeFragmentInjector.injectUserState(instance, getLicenseState());
		SubscribeFragmentInjector.injectRepository(instance, getSummaryManager());
		SubscribeFragmentInjector.injectNotificationBus(instance, getNotificationHelper());
	}

	@Override
	public void injectSmsRegistrationFragment(SMSRegistrationFlowFragment instance) {
		SMSRegistrationFlowFragment_MembersInjector.injectNetworkUtils(instance, getCaptivePortalChecker());
		SMSRegistrationFlowFragment_MembersInjector.injectUtils(instance, getAppHelper());
	}

	@Override
	public void injectBlockedCategoriesChooserFragment(BlockedCategoriesChooserFragment instance) {
		instance.sp = prefs();
		instance.urlFilteringManager = getUrlFilteringManager();
	}

	@Override
	public void injectPartnerRegistrationFragment(PartnerRegistrationFragment instance) {
		PartnerRegistrationInjector.injectLicenseUtils(instance, getLicenseState());
		PartnerRegistrationInjector.injectHelper(instance, getCaptivePortalChecker());
		PartnerRegistrationInjector.injectSharedPreferences(instance, prefs());
		PartnerRegistrationInjector.injectTracker(instance, getProtectionEventListener());
		PartnerRegistrationInjector.injectUtils(instance, getAppHelper());
	}

	@Override
	public void injectDeepLinkActivationFragment(DeepLinkActivationFragment instance) {
		DeepLinkFragmentInjector.injectDependency(instance, getActivationController());
	}

	@Override
	public void injectReportFragment(MaliciousAppAlertFragment instance) {
		ObjectInjector.injectValue(instance, getPermissionReporter());
	}

	@Override
	public void injectReportDetailsFragment(DayTimePickerDialog instance) {
		DayTimePickerDialogInjector.injectRepository(instance, getSummaryManager());
	}

	@Override
	public void injectClientIsDisabledFragment(ClientIsDisabledFragment instance) {
		ClientIsDisabledFragmentInjector.injectSettings(instance, getAppHelper());
	}

	@Override
	public void injectSubscriptionViewModel(SubscriptionViewModel instance) {
		SubscriptionMembersInjector.injectLicenseRestClientUsage(instance, getActivationClient());
		SubscriptionMembersInjector.injectTracker(instance, getProtectionEventListener());
		SubscriptionMembersInjector.injectPreferences(instance, prefs());
	}

	@Override
	public void injectFirebaseMessagingService(ZAFirebaseMessagingService instance) {
		ZAFirebaseMessagingServiceInjector.injectFcmUtils(instance, getFcmUtils());
	}

	@Override
	public void injectDeviceTask(UploadsFragment instance) {
		FragmentMembersInjector.injectToolsPreferences(instance, getToolsPreferences());
		FragmentMembersInjector.injectSharedPreferences(instance, prefs());
		FragmentMembersInjector.injectTracker(instance, getProtectionEventListener());
	}

	@Override
	public void injectStatusReporter(PolicyFragment instance) {
		PolicyMembersInjector.injectToolsPreferences(instance, getToolsPreferences());
		PolicyMembersInjector.injectTracker(instance, getProtectionEventListener());
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public SharedSubcomponent provideRootComponent() {
		return new SharedSubcomponentImpl();
	}

	private final class SharedSubcomponentImpl implements SharedSubcomponent {
	}

	public static final class Builder {
		private ContextModule contextModule;

		private Builder() {
		}

		public Builder contextModule(ContextModule contextModule) {
			this.contextModule = Preconditions.checkNotNull(contextModule);
			return this;
		}

		public ApplicationComponent build() {
			Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
			return new ZaAppComponent(contextModule);
		}
	}
}
