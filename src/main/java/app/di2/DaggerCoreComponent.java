package app.di2;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import androidx.work.WorkManager;
import app.database.DatabaseManager;
import app.database.DatabaseManagerFactory;
import app.deviceproperties.DevicePropertiesReporter;
import app.deviceproperties.DevicePropertiesReporterFactory;
import app.di3.AlarmManagerFactory;
import app.di3.ApplicationContextFactory;
import app.di3.ClientBuilderFactory;
import app.di3.RetryStoreFactory;
import app.di3.CorrelationInterceptorFactory;
import app.di3.ConnectivityManagerFactory;
import app.di3.CoreModule;
import app.di3.ArpRecordDaoFactory;
import app.di3.StreamClientFactory;
import app.di3.InsecureClientFactory;
import app.di3.LocationManagerFactory;
import app.di3.MainHandlerFactory;
import app.di3.MitmUtilsFactory;
import app.di3.NetworkClientFactory;
import app.di3.MtpClientFactory;
import app.di3.OnDeviceDetectionFactory;
import app.di3.PackageManagerFactory;
import app.di3.PolicyApplicationSyncFactory;
import app.di3.BasicThreatDaoFactory;
import app.di3.PreferencesFactory;
import app.di3.PolicyActionParamSyncFactory;
import app.di3.RootDetectionFactory;
import app.di3.DevicePropertyDaoFactory;
import app.di3.SecureClientBuilderFactory;
import app.di3.AppChangeStoreFactory;
import app.di3.AppThreatFactorsDaoFactory;
import app.di3.SharedPreferencesFactory;
import app.di3.PolicyGroupSyncFactory;
import app.di3.MitigationRepositoryFactory;
import app.di3.SystemServicesModule;
import app.di3.ScannedFilesDaoFactory;
import app.di3.TelephonyManagerFactory;
import app.di3.DownloadClientFactory;
import app.di3.UploadClientFactory;
import app.di3.WifiManagerFactory;
import app.di3.WorkManagerFactory;
import app.logging2.SbmLogger;
import app.logging2.SbmLoggerFactory;
import app.network3.DefaultHttpClient;
import app.network3.DefaultMtpHttpClient;
import app.network3.FastMtpHttpClient;
import app.network3.HttpClientFactory;
import app.network3.InsecureHttpClient;
import app.policy.AppChangeStore;
import app.policy.ArpRecordDao;
import app.policy.AppThreatFactorsDao;
import app.policy.BasicThreatDao;
import app.policy.DevicePropertyDao;
import app.policy.MitigationRepository;
import app.policy.PolicyActionParamSync;
import app.policy.PolicyApplicationSync;
import app.policy.PolicyGroupSync;
import app.policy.RetryStore;
import app.policy.ScannedFilesDao;
import app.policy.json.PolicyGsonBuilder;
import app.policy.json.PolicyGsonBuilderFactory;
import app.prefs.AuthorizationTracker;
import app.prefs.AuthorizationTrackerFactory;
import app.push2.AppScanner;
import app.push2.AppScannerFactory;
import app.push2.BulkDetector;
import app.push2.PushBulkFactory;
import app.rootdetection.RootDetectionScheduler;
import app.rootdetection.RootDetectionSchedulerFactory;
import app.rootdetection.RootDetector;
import app.rootdetection.RootDetectorFactory;
import app.scan.work.AppListScheduler;
import app.scan.work.AppListSchedulerFactory;
import app.threat.ThreatManager;
import app.threat.ThreatManagerFactory;
import app.wifi.ArpPoisonDetector;
import app.wifi.MitmScheduler;
import app.wifi.MitmSchedulerFactory;
import app.wifi.RogueApDetector;
import attributes.AttributeRepository;
import com.gallarix.core.app_processor.AppAnalysisWorker;
import com.gallarix.core.app_processor.AppAnalysisWorkerInjector;
import com.gallarix.core.app_processor.AppListProcessorWorker;
import com.gallarix.core.app_processor.AppListProcessorWorkerInjector;
import com.gallarix.core.app_processor.BaseAppAnalysisWorker;
import com.gallarix.core.app_processor.BaseAppAnalysisWorkerInjector;
import com.gallarix.core.app_processor.ExpressAppAnalysisWorker;
import com.gallarix.core.app_processor.FastAnalysisWorker;
import com.gallarix.core.app_processor.FastAnalysisWorkerInjector;
import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.service_manager.BaseService;
import com.gallarix.core.common.utils.AES256Cipher;
import com.gallarix.core.common.utils.AES256Cipher_Factory;
import com.gallarix.core.common.utils.AppUtils;
import com.gallarix.core.common.utils.AppUtils_Factory;
import com.gallarix.core.common.utils.ArpUtils;
import com.gallarix.core.common.utils.ArpUtils_Factory;
import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.CacheUtils_Factory;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.CommonUtils_Factory;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.utils.GeoLocationUtils;
import com.gallarix.core.common.utils.GeoLocationUtils_Factory;
import com.gallarix.core.common.utils.IMitmUtils;
import com.gallarix.core.common.utils.IRootDetection;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.common.utils.LocalizationUtils_Factory;
import com.gallarix.core.common.utils.NetworkChangeBulkDetector;
import com.gallarix.core.common.utils.NetworkChangeBulkDetector_Factory;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.NetworkUtils_Factory;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.utils.Utils_Factory;
import com.gallarix.core.common.work.BaseWorkerMembersInjector;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.common.work.WorkSchedulerFactory;
import com.gallarix.core.common.work.WorkerFactory;
import com.gallarix.core.common.work.WorkerFactoryProvider;
import com.gallarix.core.common.work_manager.worker.BaseWorker;
import com.gallarix.core.common.work_manager.worker.BaseWorker_MembersInjector;
import com.gallarix.core.components.receivers.ApkUpdateReceiver;
import com.gallarix.core.components.receivers.ApkUpdateReceiverMembersInjector;
import com.gallarix.core.components.receivers.BluetoothReceiver;
import com.gallarix.core.components.receivers.BluetoothReceiverMembersInjector;
import com.gallarix.core.components.receivers.ConnectivityChangeReceiver;
import com.gallarix.core.components.receivers.ConnectivityChangeReceiverMembersInjector;
import com.gallarix.core.components.work_manager.worker.ConnectivityChangeWorker;
import com.gallarix.core.components.work_manager.worker.ConnectivityChangeWorker_MembersInjector;
import com.gallarix.core.configuration.DeviceConfigurationManager;
import com.gallarix.core.configuration.DeviceConfigurationManager_Factory;
import com.gallarix.core.configuration.VPNSettingsProvider;
import com.gallarix.core.configuration.VPNSettingsProvider_Factory;
import com.gallarix.core.device.properties.BasePropertiesWorker;
import com.gallarix.core.device.properties.BasePropertiesWorker_MembersInjector;
import com.gallarix.core.device.properties.DevicePropertiesWorker;
import com.gallarix.core.device.properties.DevicePropertiesWorker_MembersInjector;
import com.gallarix.core.indicators.generator.AppSetupTimesIndicatorGenerator_Factory;
import com.gallarix.core.indicators.generator.DeviceLocaleIndicatorGenerator_Factory;
import com.gallarix.core.indicators.generator.DevicePropertiesIndicatorGenerator_Factory;
import com.gallarix.core.indicators.generator.InstallationPathIndicatorGenerator_Factory;
import com.gallarix.core.indicators.generator.InstallationSourceIndicatorGenerator_Factory;
import com.gallarix.core.mitm.MitmDetectionWorker;
import com.gallarix.core.mitm.MitmDetectionWorker_MembersInjector;
import com.gallarix.core.policy.DexKeyProvider;
import com.gallarix.core.policy.DexKeyProviderFactory;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.core.policy.OddYaraDownloaderFactory;
import com.gallarix.core.policy.PolicyDownloadScheduler;
import com.gallarix.core.policy.PolicyDownloadSchedulerFactory;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.policy.PolicyKeyProviderFactory;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import com.gallarix.core.policy.ThreatFactorsSyncerFactory;
import com.gallarix.core.retry_msg.DeviceMsgRetryScheduler;
import com.gallarix.core.retry_msg.DeviceMsgRetrySchedulerFactory;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.retry_msg.RetryMsgQueueSchedulerFactory;
import com.gallarix.core.root.RootDetectionWorker;
import com.gallarix.core.root.RootDetectionWorker_MembersInjector;
import com.gallarix.core.server.LocalServerService;
import com.velrino.odd.OnDeviceDetection;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import factors.AppThreatFactorsUtils;
import featureflags.FeatureFlags;
import indicators.DeviceIndicatorCollector;
import indicators.DeviceIndicatorCollectorFactory;
import injection.ServiceInjector;
import injection.ServiceInjectorFactory;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import policy.json.JsonMapper;
import policy.json.JsonMapperFactory;
import provider.SdkProvider;
import receiverdi.ReceiverComponent;
import receiverdi.ReceiverModule;
import serverattributes.ServerAttributesManager;
import serverattributes.ServerAttributesManagerFactory;
import support.MigrationStep;
import support.MigrationStep_Factory;
import support.TimeUtils;
import support.TimeUtils_Factory;
import threat.listener.ThreatListenerFactory;
import threat.listener.ThreatListenerHub;
import tracking.WorkManagerInMemoryTracker;
import ui.ConnectivityReporter;
import ui.ConnectivityReporterFactory;
import ui.EventRelay;
import ui.EventRelayFactory;
import wi.SampleUploadScheduler;
import wi.SampleUploadSchedulerFactory;
import workers.WorkerComponent;
import workers.WorkerModule;

/**
 * CoreComponent written by hand from the tree's factories and members injectors: the system
 * services and CoreModule bindings, the core's utils, stores, schedulers and HTTP clients, and the
 * child graphs of the core's workers, receivers and legacy services. What the core takes from the
 * SDK (policy utils, preferences, job enqueue, listeners, ...) comes through the SdkProvider handed
 * to the builder, resolved on every use. Bindings wrapped in DoubleCheck are single per component.
 */
public final class DaggerCoreComponent implements CoreComponent {

  private final SystemServicesModule systemServicesModule;

  private final CoreModule coreModule;

  private final SdkProvider sdkProvider;

  private Provider<Context> contextProvider;
  private Provider<ConnectivityManager> connectivityManagerProvider;
  private Provider<WifiManager> wifiManagerProvider;
  private Provider<TelephonyManager> telephonyManagerProvider;
  private Provider<PackageManager> packageManagerProvider;
  private Provider<LocationManager> locationManagerProvider;
  private Provider<AlarmManager> alarmManagerProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<SharedPreferences> timeoutPreferencesProvider;
  private Provider<OnDeviceDetection> onDeviceDetectionProvider;
  private Provider<Handler> handlerProvider;
  private Provider<WorkManager> workManagerProvider;
  private Provider<OkHttpClient.Builder> clientBuilderProvider;
  private Provider<Interceptor> interceptorProvider;
  private Provider<DefaultHttpClient> defaultHttpClientProvider;
  private Provider<DefaultMtpHttpClient> uploadMtpHttpClientProvider;
  private Provider<DefaultMtpHttpClient> mtpHttpClientProvider;
  private Provider<InsecureHttpClient> insecureHttpClientProvider;
  private Provider<FastMtpHttpClient> fastMtpHttpClientProvider;
  private Provider<DatabaseManager> databaseManagerProvider;
  private Provider<AppChangeStore> appChangeStoreProvider;
  private Provider<AppThreatFactorsDao> appThreatFactorsDaoProvider;
  private Provider<ArpRecordDao> arpRecordDaoProvider;
  private Provider<BasicThreatDao> basicThreatDaoProvider;
  private Provider<DevicePropertyDao> devicePropertyDaoProvider;
  private Provider<PolicyActionParamSync> policyActionParamSyncProvider;
  private Provider<PolicyApplicationSync> policyApplicationSyncProvider;
  private Provider<PolicyGroupSync> policyGroupSyncProvider;
  private Provider<MitigationRepository> mitigationRepositoryProvider;
  private Provider<RetryStore> retryStoreProvider;
  private Provider<ScannedFilesDao> scannedFilesDaoProvider;
  private Provider<SbmLogger> sbmLoggerProvider;
  private Provider<PolicyKeyProvider> policyKeyProviderProvider;
  private Provider<AES256Cipher> aes256CipherProvider;
  private Provider<DexKeyProvider> dexKeyProviderProvider;
  private Provider<support.DexLoader> libraryLoaderProvider;
  private Provider<app.dex.DexLoader> dexLoadSchedulerProvider;
  private Provider<IMitmUtils> mitmUtilsProvider;
  private Provider<IRootDetection> rootDetectionProvider;
  private Provider<CommonUtils> commonUtilsProvider;
  private Provider<AppUtils> appUtilsProvider;
  private Provider<ArpUtils> arpUtilsProvider;
  private Provider<GeoLocationUtils> geoLocationUtilsProvider;
  private Provider<NetworkUtils> networkUtilsProvider;
  private Provider<VPNSettingsProvider> vpnSettingsProviderProvider;
  private Provider<Utils> utilsProvider;
  private Provider<CacheUtils> cacheUtilsProvider;
  private Provider<ForegroundServiceUtils> foregroundServiceUtilsProvider;
  private Provider<TimeUtils> timeUtilsProvider;
  private Provider<JsonMapper> jsonMapperProvider;
  private Provider<PolicyGsonBuilder> policyGsonBuilderProvider;
  private Provider<EventRelay> eventRelayProvider;
  private Provider<AuthorizationTracker> authorizationTrackerProvider;
  private Provider<WorkManagerInMemoryTracker> workManagerInMemoryTrackerProvider;
  private Provider<WorkerFactory> workerFactoryProvider;
  private Provider<WorkScheduler> workSchedulerProvider;
  private Provider<AppListScheduler> appListSchedulerProvider;
  private Provider<DevicePropertiesReporter> devicePropertiesReporterProvider;
  private Provider<RootDetectionScheduler> rootDetectionSchedulerProvider;
  private Provider<RootDetector> rootDetectorProvider;
  private Provider<MitmScheduler> mitmSchedulerProvider;
  private Provider<RetryMsgQueueScheduler> retryMsgQueueSchedulerProvider;
  private Provider<DeviceMsgRetryScheduler> deviceMsgRetrySchedulerProvider;
  private Provider<SampleUploadScheduler> sampleUploadSchedulerProvider;
  private Provider<ServerAttributesManager> serverAttributesManagerProvider;
  private Provider<PolicyDownloadScheduler> policyDownloadSchedulerProvider;
  private Provider<DeviceConfigurationManager> deviceConfigurationManagerProvider;
  private Provider<OddYaraDownloader> oddYaraDownloaderProvider;
  private Provider<NetworkChangeBulkDetector> networkChangeBulkDetectorProvider;
  private Provider<AppScanner> appScannerProvider;
  private Provider<BulkDetector> bulkDetectorProvider;
  private Provider<ThreatManager> threatManagerProvider;
  private Provider<ArpPoisonDetector> arpPoisonDetectorProvider;
  private Provider<RogueApDetector> rogueApDetectorProvider;
  private Provider<ConnectivityReporter> connectivityReporterProvider;
  private Provider<AttributeRepository> attributeRepositoryProvider;
  private Provider<FeatureFlags> featureFlagsProvider;
  private Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider;
  private Provider<DeviceIndicatorCollector> deviceIndicatorCollectorProvider;
  private Provider<ThreatFactorsSyncer> threatFactorsSyncerProvider;
  private Provider<ResilientHttpClient> resilientHttpClientProvider;
  private Provider<ThreatListenerHub> threatListenerHubProvider;
  private Provider<MigrationStep> migrationStepProvider;

  private DaggerCoreComponent(SystemServicesModule systemServicesModule, CoreModule coreModule,
      SdkProvider sdkProvider) {
    this.systemServicesModule = systemServicesModule;
    this.coreModule = coreModule;
    this.sdkProvider = sdkProvider;
    initialize();
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Every factory gets its inputs as method references to this component, so the order below
   * does not matter and cycles resolve lazily.
   */
  private void initialize() {
    SystemServicesModule ssm = systemServicesModule;
    CoreModule cm = coreModule;
    contextProvider = DoubleCheck.provider(ApplicationContextFactory.create(ssm));
    connectivityManagerProvider = DoubleCheck.provider(ConnectivityManagerFactory.create(ssm, this::context));
    wifiManagerProvider = DoubleCheck.provider(WifiManagerFactory.create(ssm));
    telephonyManagerProvider = DoubleCheck.provider(TelephonyManagerFactory.create(ssm, this::context));
    packageManagerProvider = DoubleCheck.provider(PackageManagerFactory.create(ssm, this::context));
    locationManagerProvider = DoubleCheck.provider(LocationManagerFactory.create(ssm, this::context));
    alarmManagerProvider = DoubleCheck.provider(AlarmManagerFactory.create(ssm, this::context));
    sharedPreferencesProvider = DoubleCheck.provider(PreferencesFactory.create(ssm, this::context));
    timeoutPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(ssm, this::context));
    onDeviceDetectionProvider = DoubleCheck.provider(OnDeviceDetectionFactory.create(ssm, this::context, this::trackerUtils));
    handlerProvider = DoubleCheck.provider(MainHandlerFactory.create(cm));
    workManagerProvider = WorkManagerFactory.create(cm, this::context);
    // A new OkHttpClient and a new builder for each client, as the module builds them.
    clientBuilderProvider = SecureClientBuilderFactory.create(cm, ClientBuilderFactory.create(cm, NetworkClientFactory.create(cm)));
    interceptorProvider = DoubleCheck.provider(CorrelationInterceptorFactory.create(cm, this::connectivityManager));
    defaultHttpClientProvider = DoubleCheck.provider(InsecureClientFactory.create(cm, clientBuilderProvider, this::utils, interceptorProvider));
    uploadMtpHttpClientProvider = DoubleCheck.provider(UploadClientFactory.create(cm, clientBuilderProvider, this::devicePreferences, this::networkUtils, this::utils, interceptorProvider));
    mtpHttpClientProvider = DoubleCheck.provider(MtpClientFactory.create(cm, clientBuilderProvider, this::networkUtils, this::utils, interceptorProvider));
    insecureHttpClientProvider = DoubleCheck.provider(DownloadClientFactory.create(cm, clientBuilderProvider, this::utils, interceptorProvider));
    fastMtpHttpClientProvider = DoubleCheck.provider(StreamClientFactory.create(cm, clientBuilderProvider, this::networkUtils, this::utils, interceptorProvider));
    databaseManagerProvider = DoubleCheck.provider(DatabaseManagerFactory.create(this::context, this::trackerUtils));
    appThreatFactorsDaoProvider = DoubleCheck.provider(AppThreatFactorsDaoFactory.create(cm, this::databaseManager));
    appChangeStoreProvider = DoubleCheck.provider(AppChangeStoreFactory.create(cm, this::databaseManager));
    arpRecordDaoProvider = DoubleCheck.provider(ArpRecordDaoFactory.create(cm, this::databaseManager));
    basicThreatDaoProvider = DoubleCheck.provider(BasicThreatDaoFactory.create(cm, this::databaseManager));
    devicePropertyDaoProvider = DoubleCheck.provider(DevicePropertyDaoFactory.create(cm, this::databaseManager));
    policyActionParamSyncProvider = DoubleCheck.provider(PolicyActionParamSyncFactory.create(cm, this::databaseManager));
    policyApplicationSyncProvider = DoubleCheck.provider(PolicyApplicationSyncFactory.create(cm, this::databaseManager));
    policyGroupSyncProvider = DoubleCheck.provider(PolicyGroupSyncFactory.create(cm, this::databaseManager));
    mitigationRepositoryProvider = DoubleCheck.provider(MitigationRepositoryFactory.create(cm, this::databaseManager));
    retryStoreProvider = DoubleCheck.provider(RetryStoreFactory.create(cm, this::databaseManager));
    scannedFilesDaoProvider = DoubleCheck.provider(ScannedFilesDaoFactory.create(cm, this::databaseManager));
    sbmLoggerProvider = SbmLoggerFactory.getInstance();
    policyKeyProviderProvider = DoubleCheck.provider(PolicyKeyProviderFactory.create(this::onDeviceDetection));
    aes256CipherProvider = DoubleCheck.provider(AES256Cipher_Factory.create(this::policyKeyProvider));
    dexKeyProviderProvider = DoubleCheck.provider(DexKeyProviderFactory.create(this::policyKeyProvider));
    libraryLoaderProvider = DoubleCheck.provider(support.DexLoader_Factory.create(this::context, this::devicePreferences, this::utils, dexKeyProviderProvider));
    dexLoadSchedulerProvider = DoubleCheck.provider(app.dex.DexLoader_Factory.create(this::jobEnqueue));
    // Not single: the module keeps the loaded instance itself and falls back while the dex is not loaded.
    mitmUtilsProvider = MitmUtilsFactory.create(cm, libraryLoaderProvider, this::networkUtils, this::connectivityManager, sbmLoggerProvider);
    rootDetectionProvider = RootDetectionFactory.create(cm, this::context, libraryLoaderProvider, this::devicePreferences, this::commonUtils, sbmLoggerProvider, this::trackerUtils);
    commonUtilsProvider = DoubleCheck.provider(CommonUtils_Factory.create(this::context));
    appUtilsProvider = DoubleCheck.provider(AppUtils_Factory.create(this::context, this::packageManager));
    arpUtilsProvider = DoubleCheck.provider(ArpUtils_Factory.create(arpRecordDaoProvider));
    geoLocationUtilsProvider = DoubleCheck.provider(GeoLocationUtils_Factory.create(this::context, this::locationManager, this::devicePreferences));
    networkUtilsProvider = DoubleCheck.provider(NetworkUtils_Factory.create(fastMtpHttpClientProvider, insecureHttpClientProvider, defaultHttpClientProvider, this::wifiManager, this::commonUtils, arpUtilsProvider, this::connectivityManager, basicThreatDaoProvider, geoLocationUtilsProvider, this::devicePreferences, this::trackerUtils, clientBuilderProvider, interceptorProvider));
    vpnSettingsProviderProvider = DoubleCheck.provider(VPNSettingsProvider_Factory.create(this::devicePreferences, this::aes256Cipher));
    utilsProvider = DoubleCheck.provider(Utils_Factory.create(this::context, this::connectivityManager, this::wifiManager, this::devicePreferences, telephonyManagerProvider, vpnSettingsProviderProvider, this::packageManager, this::commonUtils, this::networkUtils));
    cacheUtilsProvider = DoubleCheck.provider(CacheUtils_Factory.create(this::context));
    foregroundServiceUtilsProvider = DoubleCheck.provider(ForegroundServiceUtils::new);
    timeUtilsProvider = TimeUtils_Factory.getInstance();
    jsonMapperProvider = JsonMapperFactory.getInstance();
    policyGsonBuilderProvider = PolicyGsonBuilderFactory.getInstance();
    eventRelayProvider = DoubleCheck.provider(EventRelayFactory.getInstance());
    authorizationTrackerProvider = DoubleCheck.provider(AuthorizationTrackerFactory.create(timeoutPreferencesProvider, this::aes256Cipher));
    workManagerInMemoryTrackerProvider = DoubleCheck.provider(WorkManagerInMemoryTracker::new);
    workerFactoryProvider = DoubleCheck.provider(WorkerFactoryProvider.create(this::context));
    workSchedulerProvider = DoubleCheck.provider(WorkSchedulerFactory.create(workManagerProvider, workManagerInMemoryTrackerProvider, workerFactoryProvider));
    appListSchedulerProvider = DoubleCheck.provider(AppListSchedulerFactory.create(this::workScheduler));
    devicePropertiesReporterProvider = DoubleCheck.provider(DevicePropertiesReporterFactory.create(this::devicePreferences, this::devicePropertyDao, this::workScheduler));
    rootDetectionSchedulerProvider = DoubleCheck.provider(RootDetectionSchedulerFactory.create(this::devicePreferences, this::workScheduler));
    rootDetectorProvider = DoubleCheck.provider(RootDetectorFactory.create(this::devicePreferences, this::localServerService));
    mitmSchedulerProvider = DoubleCheck.provider(MitmSchedulerFactory.create(this::devicePreferences, this::devicePropertiesReporter, this::networkUtils, this::workScheduler, sdkProvider::getSwitchable, this::foregroundServiceUtils, this::utils));
    retryMsgQueueSchedulerProvider = DoubleCheck.provider(RetryMsgQueueSchedulerFactory.create(this::retryStore, this::jobEnqueue));
    deviceMsgRetrySchedulerProvider = DoubleCheck.provider(DeviceMsgRetrySchedulerFactory.create(this::retryStore, this::jobEnqueue));
    sampleUploadSchedulerProvider = DoubleCheck.provider(SampleUploadSchedulerFactory.create(this::jobEnqueue));
    serverAttributesManagerProvider = DoubleCheck.provider(ServerAttributesManagerFactory.create(this::retryMsgQueueScheduler, this::utils, this::jobEnqueue, this::devicePreferences, this::timeUtils));
    policyDownloadSchedulerProvider = DoubleCheck.provider(PolicyDownloadSchedulerFactory.create(this::workScheduler, this::devicePreferences, sdkProvider::getWorkerClass));
    deviceConfigurationManagerProvider = DoubleCheck.provider(DeviceConfigurationManager_Factory.create(this::jobEnqueue, this::devicePreferences, this::utils));
    oddYaraDownloaderProvider = DoubleCheck.provider(OddYaraDownloaderFactory.create(this::jobEnqueue, this::retryMsgQueueScheduler, this::devicePreferences, this::commonUtils, this::timeUtils, this::onDeviceDetection, this::trackerUtils, sdkProvider::getClientApiMethodUtil));
    networkChangeBulkDetectorProvider = DoubleCheck.provider(NetworkChangeBulkDetector_Factory.create(this::localServerService, this::workScheduler));
    appScannerProvider = DoubleCheck.provider(AppScannerFactory.create(this::devicePreferences, this::packageManager, this::utils, this::appUtils, this::context, appChangeStoreProvider, this::appListScheduler));
    bulkDetectorProvider = DoubleCheck.provider(new PushBulkFactory(this::devicePreferences, sdkProvider::getPushBulkCallback, this::appListScheduler, handlerProvider));
    threatManagerProvider = DoubleCheck.provider(ThreatManagerFactory.create(this::devicePreferences, this::utils, sdkProvider::getThreatUtils, this::packageManager));
    arpPoisonDetectorProvider = DoubleCheck.provider(() -> new ArpPoisonDetector(wifiManager(), utils(), arpUtilsProvider.get(), devicePreferences(), networkUtils(), jsonMapper(), geoLocationUtilsProvider.get()));
    rogueApDetectorProvider = DoubleCheck.provider(() -> new RogueApDetector(devicePreferences(), geoLocationUtilsProvider.get(), networkUtils(), wifiManager(), utils()));
    connectivityReporterProvider = DoubleCheck.provider(new ConnectivityReporterFactory(this::utils, this::wifiManager, this::commonUtils));
    attributeRepositoryProvider = DoubleCheck.provider(() -> new AttributeRepository(devicePropertyDao()));
    featureFlagsProvider = DoubleCheck.provider(() -> new FeatureFlags(context(), devicePreferences()));
    appThreatFactorsUtilsProvider = DoubleCheck.provider(() -> new AppThreatFactorsUtils(appThreatFactorsDaoProvider.get(), devicePreferences()));
    deviceIndicatorCollectorProvider = DoubleCheck.provider(DeviceIndicatorCollectorFactory.create(this::utils,
        AppSetupTimesIndicatorGenerator_Factory.create(this::appScanner),
        InstallationPathIndicatorGenerator_Factory.create(),
        InstallationSourceIndicatorGenerator_Factory.create(this::appScanner),
        DeviceLocaleIndicatorGenerator_Factory.create(LocalizationUtils_Factory.create(this::context)),
        DevicePropertiesIndicatorGenerator_Factory.create(this::devicePreferences)));
    threatFactorsSyncerProvider = DoubleCheck.provider(ThreatFactorsSyncerFactory.create(this::jsonMapper, this::devicePreferences, sdkProvider::getThreatFactorsServerApiMethod, this::oddYaraDownloader, this::trackerUtils, deviceIndicatorCollectorProvider, this::appThreatFactorsUtils));
    resilientHttpClientProvider = DoubleCheck.provider(HttpClientFactory.create(sdkProvider::getHttpClient, mtpHttpClientProvider, this::retryStore, this::utils, this::retryMsgQueueScheduler, this::localServerService, sdkProvider::getConnectionStateSource, this::timeUtils, sdkProvider::getServerAwareClient, this::networkUtils));
    // One hub: GallaRixClient's malware observer is also the dispatcher ThreatResultProcessor reports to.
    threatListenerHubProvider = DoubleCheck.provider(ThreatListenerFactory.getInstance());
    migrationStepProvider = DoubleCheck.provider(MigrationStep_Factory.create(this::devicePreferences));
  }

  // What the core takes from the SDK graph, resolved on every call.

  @Override
  public DevicePreferences devicePreferences() {
    return sdkProvider.getDevicePreferences();
  }

  @Override
  public IJobEnqueue jobEnqueue() {
    return sdkProvider.getJobEnqueue();
  }

  @Override
  public LocalServerService localServerService() {
    return sdkProvider.getLocalServerService();
  }

  @Override
  public ITrackerUtils trackerUtils() {
    return sdkProvider.getTrackerUtils();
  }

  // The core's own bindings.

  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public ConnectivityManager connectivityManager() {
    return connectivityManagerProvider.get();
  }

  @Override
  public WifiManager wifiManager() {
    return wifiManagerProvider.get();
  }

  @Override
  public PackageManager packageManager() {
    return packageManagerProvider.get();
  }

  @Override
  public LocationManager locationManager() {
    return locationManagerProvider.get();
  }

  @Override
  public AlarmManager alarmManager() {
    return alarmManagerProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public OnDeviceDetection onDeviceDetection() {
    return onDeviceDetectionProvider.get();
  }

  @Override
  public Handler handler() {
    return handlerProvider.get();
  }

  @Override
  public WorkManager workManager() {
    return workManagerProvider.get();
  }

  @Override
  public DefaultHttpClient defaultHttpClient() {
    return defaultHttpClientProvider.get();
  }

  @Override
  public DefaultMtpHttpClient uploadMtpHttpClient() {
    return uploadMtpHttpClientProvider.get();
  }

  @Override
  public DatabaseManager databaseManager() {
    return databaseManagerProvider.get();
  }

  @Override
  public DevicePropertyDao devicePropertyDao() {
    return devicePropertyDaoProvider.get();
  }

  @Override
  public PolicyActionParamSync policyActionParamSync() {
    return policyActionParamSyncProvider.get();
  }

  @Override
  public PolicyApplicationSync policyApplicationSync() {
    return policyApplicationSyncProvider.get();
  }

  @Override
  public PolicyGroupSync policyGroupSync() {
    return policyGroupSyncProvider.get();
  }

  @Override
  public MitigationRepository mitigationRepository() {
    return mitigationRepositoryProvider.get();
  }

  @Override
  public RetryStore retryStore() {
    return retryStoreProvider.get();
  }

  @Override
  public ScannedFilesDao scannedFilesDao() {
    return scannedFilesDaoProvider.get();
  }

  @Override
  public PolicyKeyProvider policyKeyProvider() {
    return policyKeyProviderProvider.get();
  }

  @Override
  public AES256Cipher aes256Cipher() {
    return aes256CipherProvider.get();
  }

  @Override
  public support.DexLoader libraryLoader() {
    return libraryLoaderProvider.get();
  }

  @Override
  public app.dex.DexLoader dexLoadScheduler() {
    return dexLoadSchedulerProvider.get();
  }

  @Override
  public CommonUtils commonUtils() {
    return commonUtilsProvider.get();
  }

  @Override
  public AppUtils appUtils() {
    return appUtilsProvider.get();
  }

  @Override
  public NetworkUtils networkUtils() {
    return networkUtilsProvider.get();
  }

  @Override
  public VPNSettingsProvider vpnSettingsProvider() {
    return vpnSettingsProviderProvider.get();
  }

  @Override
  public Utils utils() {
    return utilsProvider.get();
  }

  @Override
  public CacheUtils cacheUtils() {
    return cacheUtilsProvider.get();
  }

  @Override
  public ForegroundServiceUtils foregroundServiceUtils() {
    return foregroundServiceUtilsProvider.get();
  }

  @Override
  public TimeUtils timeUtils() {
    return timeUtilsProvider.get();
  }

  @Override
  public JsonMapper jsonMapper() {
    return jsonMapperProvider.get();
  }

  @Override
  public PolicyGsonBuilder policyGsonBuilder() {
    return policyGsonBuilderProvider.get();
  }

  @Override
  public EventRelay eventRelay() {
    return eventRelayProvider.get();
  }

  @Override
  public AuthorizationTracker authorizationTracker() {
    return authorizationTrackerProvider.get();
  }

  @Override
  public WorkManagerInMemoryTracker workManagerInMemoryTracker() {
    return workManagerInMemoryTrackerProvider.get();
  }

  @Override
  public WorkScheduler workScheduler() {
    return workSchedulerProvider.get();
  }

  @Override
  public AppListScheduler appListScheduler() {
    return appListSchedulerProvider.get();
  }

  @Override
  public DevicePropertiesReporter devicePropertiesReporter() {
    return devicePropertiesReporterProvider.get();
  }

  @Override
  public RootDetectionScheduler rootDetectionScheduler() {
    return rootDetectionSchedulerProvider.get();
  }

  @Override
  public MitmScheduler mitmScheduler() {
    return mitmSchedulerProvider.get();
  }

  @Override
  public RetryMsgQueueScheduler retryMsgQueueScheduler() {
    return retryMsgQueueSchedulerProvider.get();
  }

  @Override
  public DeviceMsgRetryScheduler deviceMsgRetryScheduler() {
    return deviceMsgRetrySchedulerProvider.get();
  }

  @Override
  public SampleUploadScheduler sampleUploadScheduler() {
    return sampleUploadSchedulerProvider.get();
  }

  @Override
  public ServerAttributesManager serverAttributesManager() {
    return serverAttributesManagerProvider.get();
  }

  @Override
  public PolicyDownloadScheduler policyDownloadScheduler() {
    return policyDownloadSchedulerProvider.get();
  }

  @Override
  public DeviceConfigurationManager deviceConfigurationManager() {
    return deviceConfigurationManagerProvider.get();
  }

  @Override
  public OddYaraDownloader oddYaraDownloader() {
    return oddYaraDownloaderProvider.get();
  }

  @Override
  public AppScanner appScanner() {
    return appScannerProvider.get();
  }

  @Override
  public ThreatManager threatManager() {
    return threatManagerProvider.get();
  }

  @Override
  public ArpPoisonDetector arpPoisonDetector() {
    return arpPoisonDetectorProvider.get();
  }

  @Override
  public FeatureFlags featureFlags() {
    return featureFlagsProvider.get();
  }

  @Override
  public AppThreatFactorsUtils appThreatFactorsUtils() {
    return appThreatFactorsUtilsProvider.get();
  }

  @Override
  public ThreatFactorsSyncer threatFactorsSyncer() {
    return threatFactorsSyncerProvider.get();
  }

  @Override
  public ResilientHttpClient resilientHttpClient() {
    return resilientHttpClientProvider.get();
  }

  @Override
  public ThreatListenerHub threatListenerHub() {
    return threatListenerHubProvider.get();
  }

  @Override
  public AppThreatFactorsDao appThreatFactorsDao() {
    return appThreatFactorsDaoProvider.get();
  }

  @Override
  public MigrationStep migrationStep() {
    return migrationStepProvider.get();
  }

  // Child graphs.

  @Override
  public WorkerComponent workerComponent(WorkerModule module) {
    return new WorkerComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public ReceiverComponent receiverComponent(ReceiverModule module) {
    return new ReceiverComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public ServiceInjector getInjector(ServiceInjectorFactory factory) {
    return new ServiceInjectorImpl(Preconditions.checkNotNull(factory));
  }

  private final class WorkerComponentImpl implements WorkerComponent {

    private WorkerComponentImpl(WorkerModule module) {
    }

    private void injectBaseCoreWorker(com.gallarix.core.common.work.BaseWorker worker) {
      BaseWorkerMembersInjector.injectWorkManagerInMemoryTracker(worker, workManagerInMemoryTracker());
    }

    private void injectBaseAppAnalysisWorker(BaseAppAnalysisWorker worker) {
      injectBaseCoreWorker(worker);
      BaseAppAnalysisWorkerInjector.injectUtils(worker, utils());
      BaseAppAnalysisWorkerInjector.injectThreatStore(worker, threatManager());
      BaseAppAnalysisWorkerInjector.injectAnalytics(worker, sdkProvider.getScanListener());
      BaseAppAnalysisWorkerInjector.injectConfig(worker, devicePreferences());
      BaseAppAnalysisWorkerInjector.injectPolicyUtils(worker, sdkProvider.getPolicyUtils());
      BaseAppAnalysisWorkerInjector.injectPolicy(worker, threatFactorsSyncer());
      BaseAppAnalysisWorkerInjector.injectUiHelper(worker, eventRelay());
      BaseAppAnalysisWorkerInjector.injectThreatFactorsUtils(worker, appThreatFactorsUtils());
      BaseAppAnalysisWorkerInjector.injectWorkScheduler(worker, workScheduler());
      BaseAppAnalysisWorkerInjector.injectCallback(worker, sdkProvider.getThreatReporter());
      BaseAppAnalysisWorkerInjector.injectWrapperConverter(worker, jsonMapper());
      BaseAppAnalysisWorkerInjector.injectCacheUtils(worker, cacheUtils());
    }

    private void injectBasePropertiesWorker(BasePropertiesWorker worker) {
      injectBaseCoreWorker(worker);
      BasePropertiesWorker_MembersInjector.injectThreatReporter(worker, timeUtils());
      BasePropertiesWorker_MembersInjector.injectAttributeRepository(worker, attributeRepositoryProvider.get());
      BasePropertiesWorker_MembersInjector.injectDevicePropertyDao(worker, devicePropertyDao());
      BasePropertiesWorker_MembersInjector.injectCommonUtils(worker, commonUtils());
      BasePropertiesWorker_MembersInjector.injectPrefs(worker, devicePreferences());
      BasePropertiesWorker_MembersInjector.injectUtils(worker, utils());
      BasePropertiesWorker_MembersInjector.injectRetryMsgSender(worker, retryMsgQueueScheduler());
      BasePropertiesWorker_MembersInjector.injectPolicyUtils(worker, sdkProvider.getPolicyUtils());
      BasePropertiesWorker_MembersInjector.injectThreatSender(worker, sdkProvider.getThreatReporter());
      BasePropertiesWorker_MembersInjector.injectLocalServerService(worker, DaggerCoreComponent.this::localServerService);
    }

    @Override
    public void inject(ConnectivityChangeWorker worker) {
      ConnectivityChangeWorker_MembersInjector.create(workManagerInMemoryTrackerProvider, utilsProvider,
          DaggerCoreComponent.this::devicePreferences, networkUtilsProvider, connectivityManagerProvider,
          mitmSchedulerProvider, retryMsgQueueSchedulerProvider, connectivityReporterProvider,
          DaggerCoreComponent.this::localServerService, sdkProvider::getDetectionListener, wifiManagerProvider)
          .injectMembers(worker);
    }

    @Override
    public void injectAppListProcessorWorker(AppListProcessorWorker worker) {
      injectBaseCoreWorker(worker);
      AppListProcessorWorkerInjector.injectAppRepository(worker, appScanner());
      AppListProcessorWorkerInjector.injectUtils(worker, utils());
      AppListProcessorWorkerInjector.injectProcessingState(worker, eventRelay());
      AppListProcessorWorkerInjector.injectPrefs(worker, devicePreferences());
      AppListProcessorWorkerInjector.injectBulkModePolicy(worker, bulkDetectorProvider.get());
      AppListProcessorWorkerInjector.injectNotificationHelper(worker, sdkProvider.getNotificationHelper());
      AppListProcessorWorkerInjector.injectScanHelper(worker, timeUtils());
      AppListProcessorWorkerInjector.injectWorkScheduler(worker, workScheduler());
      AppListProcessorWorkerInjector.injectCacheUtils(worker, cacheUtils());
    }

    @Override
    public void injectAppAnalysisWorker(AppAnalysisWorker worker) {
      injectBaseAppAnalysisWorker(worker);
      AppAnalysisWorkerInjector.injectAppRepository(worker, appScanner());
    }

    @Override
    public void inject(ExpressAppAnalysisWorker worker) {
      injectBaseAppAnalysisWorker(worker);
    }

    @Override
    public void inject(FastAnalysisWorker worker) {
      injectBaseAppAnalysisWorker(worker);
      FastAnalysisWorkerInjector.injectAnalytics(worker, sdkProvider.getScanListener());
      FastAnalysisWorkerInjector.injectUtils(worker, utils());
      FastAnalysisWorkerInjector.injectPolicy(worker, threatFactorsSyncer());
      FastAnalysisWorkerInjector.injectThreatFactorsUtils(worker, appThreatFactorsUtils());
      FastAnalysisWorkerInjector.injectPolicyUtils(worker, sdkProvider.getPolicyUtils());
      FastAnalysisWorkerInjector.injectThreatStore(worker, threatManager());
      FastAnalysisWorkerInjector.injectCallback(worker, sdkProvider.getThreatReporter());
      FastAnalysisWorkerInjector.injectCacheUtils(worker, cacheUtils());
    }

    @Override
    public void inject(MitmDetectionWorker worker) {
      injectBaseCoreWorker(worker);
      MitmDetectionWorker_MembersInjector.injectPersistenceManager(worker, devicePreferences());
      MitmDetectionWorker_MembersInjector.injectMitmState(worker, mitmScheduler());
      MitmDetectionWorker_MembersInjector.injectNetworkUtils(worker, networkUtils());
      MitmDetectionWorker_MembersInjector.injectMitmUtilsProvider(worker, mitmUtilsProvider);
      MitmDetectionWorker_MembersInjector.injectScanReporter(worker, eventRelay());
      MitmDetectionWorker_MembersInjector.injectPropertyReporter(worker, sdkProvider.getDetectionListener());
      MitmDetectionWorker_MembersInjector.injectArpPoisoningDetector(worker, arpPoisonDetector());
      MitmDetectionWorker_MembersInjector.injectRogueApDetector(worker, rogueApDetectorProvider.get());
      MitmDetectionWorker_MembersInjector.injectDexLoadChecker(worker, libraryLoader());
      MitmDetectionWorker_MembersInjector.injectLocalServer(worker, localServerService());
    }

    @Override
    public void inject(RootDetectionWorker worker) {
      injectBasePropertiesWorker(worker);
      RootDetectionWorker_MembersInjector.injectRootDetectionProvider(worker, rootDetectionProvider);
      RootDetectionWorker_MembersInjector.injectPropertiesCollector(worker, rootDetectorProvider.get());
      RootDetectionWorker_MembersInjector.injectTaskTracker(worker, eventRelay());
      RootDetectionWorker_MembersInjector.injectPropertiesDao(worker, devicePropertyDao());
    }

    @Override
    public void inject(DevicePropertiesWorker worker) {
      injectBasePropertiesWorker(worker);
      DevicePropertiesWorker_MembersInjector.injectStatusReporter(worker, eventRelay());
      DevicePropertiesWorker_MembersInjector.injectDetectors(worker, sdkProvider.getDeviceProperties());
    }

    @Override
    public void inject(BaseWorker worker) {
      BaseWorker_MembersInjector.create(sdkProvider::getJobHandlerFactory).injectMembers(worker);
    }
  }

  private final class ReceiverComponentImpl implements ReceiverComponent {

    private ReceiverComponentImpl(ReceiverModule module) {
    }

    @Override
    public void injectApkUpdateReceiver(ApkUpdateReceiver receiver) {
      ApkUpdateReceiverMembersInjector.injectLocalServer(receiver, localServerService());
      ApkUpdateReceiverMembersInjector.injectEventHandler(receiver, sdkProvider.getScanListener());
      ApkUpdateReceiverMembersInjector.injectPrefs(receiver, devicePreferences());
      ApkUpdateReceiverMembersInjector.injectPackageTracker(receiver, appListScheduler());
      ApkUpdateReceiverMembersInjector.injectBulkMode(receiver, bulkDetectorProvider.get());
      ApkUpdateReceiverMembersInjector.injectCloudSync(receiver, sdkProvider.getDetectionListener());
    }

    @Override
    public void injectBluetoothReceiver(BluetoothReceiver receiver) {
      BluetoothReceiverMembersInjector.injectPrefs(receiver, devicePreferences());
      BluetoothReceiverMembersInjector.injectDeviceReporter(receiver, devicePropertiesReporter());
      BluetoothReceiverMembersInjector.injectFeatureFlags(receiver, featureFlags());
    }

    @Override
    public void injectConnectivityChangeReceiver(ConnectivityChangeReceiver receiver) {
      ConnectivityChangeReceiverMembersInjector.injectNetworkChangeBulkDetector(receiver, networkChangeBulkDetectorProvider.get());
    }
  }

  private final class ServiceInjectorImpl implements ServiceInjector {

    private ServiceInjectorImpl(ServiceInjectorFactory factory) {
    }

    @Override
    public void inject(BaseService service) {
      service.jobHandlerFactory = sdkProvider.getJobHandlerFactory();
      service.jobEnqueue = jobEnqueue();
    }
  }

  /**
   * GallaRixClient's form: newBuilder().delegatingSdkProvider(..).systemServicesModule(..).build().
   * CoreModule needs no arguments, so a default one is made when none is set.
   */
  public static final class Builder {
    private SystemServicesModule systemServicesModule;

    private CoreModule coreModule;

    private SdkProvider sdkProvider;

    private Builder() {
    }

    public Builder systemServicesModule(SystemServicesModule module) {
      this.systemServicesModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder coreModule(CoreModule module) {
      this.coreModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder delegatingSdkProvider(SdkProvider sdkProvider) {
      this.sdkProvider = Preconditions.checkNotNull(sdkProvider);
      return this;
    }

    public CoreComponent build() {
      Preconditions.checkBuilderRequirement(systemServicesModule, SystemServicesModule.class);
      Preconditions.checkBuilderRequirement(sdkProvider, SdkProvider.class);
      if (coreModule == null) {
        coreModule = new CoreModule();
      }
      return new DaggerCoreComponent(systemServicesModule, coreModule, sdkProvider);
    }
  }
}
